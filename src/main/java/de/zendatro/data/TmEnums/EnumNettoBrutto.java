/*
 * Two string codes: "1" marks brutto and "0" marks netto.
 */
package de.zendatro.data.TmEnums;

public class EnumNettoBrutto {

	static public final String BRUTTO				= "1";
	static public final String NETTO				= "0";

}
