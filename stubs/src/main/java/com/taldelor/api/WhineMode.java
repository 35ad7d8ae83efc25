// Stands in for the Taldelor IM SDK: voice effect of a recording (only the plain voice exists here).
package com.taldelor.api;

public enum WhineMode {
	DEFAULT
}
