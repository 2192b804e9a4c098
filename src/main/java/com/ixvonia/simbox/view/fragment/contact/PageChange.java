/*
 * Declares PageChange, a public class with no fields or methods.
 */
package com.ixvonia.simbox.view.fragment.contact;

public class PageChange{

}
