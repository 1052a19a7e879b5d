// Stand-in for the company's ad delivery (one house ad): callers only name the type, and the
// stand-in's ad list is always empty, so it has no members.
package com.evnevo.AndroidApp.AD;

public class ADBean {
}
