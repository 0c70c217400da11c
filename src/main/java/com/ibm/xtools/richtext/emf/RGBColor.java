/*
 * Holds a mutable red, green, blue triple that is compared by value and printed in hex.
 */
package com.ibm.xtools.richtext.emf;

/**
 * A colour value.
 */
public class RGBColor {
	public int red, green, blue;

	public RGBColor() {
	}

	public RGBColor(int red, int green, int blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	public boolean equals(Object o) {
		return o instanceof RGBColor && ((RGBColor) o).red == red && ((RGBColor) o).green == green
				&& ((RGBColor) o).blue == blue;
	}

	public int hashCode() {
		// Packs the channels as 0xRRGGBB, so 255,128,0 hashes to 0xFF8000.
		return (red << 16) | (green << 8) | blue;
	}

	/** @return the colour as #rrggbb */
	public String toString() {
		// Prints 255,128,0 as #ff8000.
		return String.format("#%02x%02x%02x", red, green, blue); //$NON-NLS-1$
	}
}
