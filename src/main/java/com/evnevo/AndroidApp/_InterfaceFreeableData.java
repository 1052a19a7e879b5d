package com.evnevo.AndroidApp;

/**
 * Data that can drop what it holds in memory (drawables and the like).
 */
public interface _InterfaceFreeableData {
	public void freeMemory();
}
