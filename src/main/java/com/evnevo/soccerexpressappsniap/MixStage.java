/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.evnevo.soccerexpressappsniap;

public class MixStage {
}
