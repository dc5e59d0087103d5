/*
 * Builds a GET DATA command from a two-byte tag.
 */
package raldalia.cad;

public class GetDataAPDU extends CommandAPDU {

	public static final int CLA = 0x80;
	public static final int INS = 0xCA;

	public static final int TAG_CARD_PRODUCTION_LIFE_CYCLE = 0x9F7F;

	public static final String NAME = "GET DATA";

	public GetDataAPDU(int p1p2) {
		// Splits the tag into P1 (high byte) and P2 (low byte), so 0x9F7F gives P1 0x9F and P2
		// 0x7F.
		super(CLA, INS, (p1p2 >> 8) & 0xFF, p1p2 & 0xFF, 0);
		String name = NAME;
		switch(p1p2) {
			// Any other tag keeps the bare name.
			case TAG_CARD_PRODUCTION_LIFE_CYCLE: name += " [Card Production Life Cycle]"; break;
		}
		this.setName(name);
	}
	
}
