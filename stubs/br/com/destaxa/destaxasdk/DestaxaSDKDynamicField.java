/* Stand-in for the TEF provider's SDK, which can't be had here: its dynamic-field type. */
package br.com.destaxa.destaxasdk;

public class DestaxaSDKDynamicField {
}
