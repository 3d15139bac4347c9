/*
 * Declares an empty class with no fields or methods.
 */
package com.quavatro.cyvozo.newcontributor.state;

public class ContributorMarker {
}
