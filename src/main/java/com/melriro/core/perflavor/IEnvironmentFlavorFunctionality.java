/*
 * Declares no methods; classes can implement it as a type marker.
 */
package com.melriro.core.perflavor;

public interface IEnvironmentFlavorFunctionality {

}
