/*
 * Builds, once at class load, a fixed table that pairs every byte code from 0x00 to 0xFF with a
 * number, and hands that single table to all callers. The static block makes 256 calls to the add
 * method inherited from Encoding, one per code in ascending order. Each code that gets a nonzero
 * number receives the next of 1 through 149, so those numbers rise by one from one such code to
 * the next and none repeats; the other 107 codes all get 0. The constructor is private and
 * newInstance returns the stored object, so code outside this class cannot build a second table.
 */
package com.brinemex.xtremefontengine;

class MacGlyphMap extends Encoding {
	/**
	 * Assigned exactly once, in the static block, before any call to newInstance can read it;
	 * being final, it can never be replaced.
	 */
	private static final MacGlyphMap instance;

	static {
			// The object is filled right after construction, inside the same static block, so it
			// has had all 256 add calls made on it before newInstance can return it.
			instance = new MacGlyphMap();
			// Codes 0x00 through 0x1F, thirty-two in all, each get 0, the same number given to
			// every code that has no entry of its own.
			instance.add(new Integer(0x0), new Integer(0));
			instance.add(new Integer(0x01), new Integer(0));
			instance.add(new Integer(0x02), new Integer(0));
			instance.add(new Integer(0x03), new Integer(0));
			instance.add(new Integer(0x04), new Integer(0));
			instance.add(new Integer(0x05), new Integer(0));
			instance.add(new Integer(0x06), new Integer(0));
			instance.add(new Integer(0x07), new Integer(0));
			instance.add(new Integer(0x08), new Integer(0));
			instance.add(new Integer(0x09), new Integer(0));
			instance.add(new Integer(0x0A), new Integer(0));
			instance.add(new Integer(0x0B), new Integer(0));
			instance.add(new Integer(0x0C), new Integer(0));
			instance.add(new Integer(0x0D), new Integer(0));
			instance.add(new Integer(0x0E), new Integer(0));
			instance.add(new Integer(0x0F), new Integer(0));
			instance.add(new Integer(0x10), new Integer(0));
			instance.add(new Integer(0x11), new Integer(0));
			instance.add(new Integer(0x12), new Integer(0));
			instance.add(new Integer(0x13), new Integer(0));
			instance.add(new Integer(0x14), new Integer(0));
			instance.add(new Integer(0x15), new Integer(0));
			instance.add(new Integer(0x16), new Integer(0));
			instance.add(new Integer(0x17), new Integer(0));
			instance.add(new Integer(0x18), new Integer(0));
			instance.add(new Integer(0x19), new Integer(0));
			instance.add(new Integer(0x1A), new Integer(0));
			instance.add(new Integer(0x1B), new Integer(0));
			instance.add(new Integer(0x1C), new Integer(0));
			instance.add(new Integer(0x1D), new Integer(0));
			instance.add(new Integer(0x1E), new Integer(0));
			instance.add(new Integer(0x1F), new Integer(0));
			// From here to 0x7E the number is the code minus 0x1F, with no gaps: 0x20 (32) gives
			// 32 - 31 = 1, 0x41 (65) gives 65 - 31 = 34 and 0x7E (126) gives 126 - 31 = 95.
			// Because the nonzero numbers form an unbroken run from 1 to 149, giving any code here
			// a new number would require renumbering every later nonzero entry.
			instance.add(new Integer(0x20), new Integer(1)); // blank
			instance.add(new Integer(0x21), new Integer(2)); // exclam
			instance.add(new Integer(0x22), new Integer(3)); // quotedbl
			instance.add(new Integer(0x23), new Integer(4)); // number
			instance.add(new Integer(0x24), new Integer(5)); // dollar
			instance.add(new Integer(0x25), new Integer(6)); // percent
			instance.add(new Integer(0x26), new Integer(7)); // ampersand
			instance.add(new Integer(0x27), new Integer(8)); // quoteright
			instance.add(new Integer(0x28), new Integer(9)); // parenleft
			instance.add(new Integer(0x29), new Integer(10)); // parenright
			instance.add(new Integer(0x2A), new Integer(11)); // asterisk
			instance.add(new Integer(0x2B), new Integer(12)); // plus
			instance.add(new Integer(0x2C), new Integer(13)); // comma
			instance.add(new Integer(0x2D), new Integer(14)); // hyphen
			instance.add(new Integer(0x2E), new Integer(15)); // period
			instance.add(new Integer(0x2F), new Integer(16)); // slash
			instance.add(new Integer(0x30), new Integer(17)); // zero
			instance.add(new Integer(0x31), new Integer(18)); // one
			instance.add(new Integer(0x32), new Integer(19)); // two
			instance.add(new Integer(0x33), new Integer(20)); // three
			instance.add(new Integer(0x34), new Integer(21)); // four
			instance.add(new Integer(0x35), new Integer(22)); // five
			instance.add(new Integer(0x36), new Integer(23)); // six
			instance.add(new Integer(0x37), new Integer(24)); // seven
			instance.add(new Integer(0x38), new Integer(25)); // eight
			instance.add(new Integer(0x39), new Integer(26)); // nine
			instance.add(new Integer(0x3A), new Integer(27)); // colon
			instance.add(new Integer(0x3B), new Integer(28)); // semicolon
			instance.add(new Integer(0x3C), new Integer(29)); // less
			instance.add(new Integer(0x3D), new Integer(30)); // equal
			instance.add(new Integer(0x3E), new Integer(31)); // greater
			instance.add(new Integer(0x3F), new Integer(32)); // question
			instance.add(new Integer(0x40), new Integer(33)); // at
			instance.add(new Integer(0x41), new Integer(34)); // A
			instance.add(new Integer(0x42), new Integer(35)); // B
			instance.add(new Integer(0x43), new Integer(36)); // C
			instance.add(new Integer(0x44), new Integer(37)); // D
			instance.add(new Integer(0x45), new Integer(38)); // E
			instance.add(new Integer(0x46), new Integer(39)); // F
			instance.add(new Integer(0x47), new Integer(40)); // G
			instance.add(new Integer(0x48), new Integer(41)); // H
			instance.add(new Integer(0x49), new Integer(42)); // I
			instance.add(new Integer(0x4A), new Integer(43)); // J
			instance.add(new Integer(0x4B), new Integer(44)); // K
			instance.add(new Integer(0x4C), new Integer(45)); // L
			instance.add(new Integer(0x4D), new Integer(46)); // M
			instance.add(new Integer(0x4E), new Integer(47)); // N
			instance.add(new Integer(0x4F), new Integer(48)); // O
			instance.add(new Integer(0x50), new Integer(49)); // P
			instance.add(new Integer(0x51), new Integer(50)); // Q
			instance.add(new Integer(0x52), new Integer(51)); // R
			instance.add(new Integer(0x53), new Integer(52)); // S
			instance.add(new Integer(0x54), new Integer(53)); // T
			instance.add(new Integer(0x55), new Integer(54)); // U
			instance.add(new Integer(0x56), new Integer(55)); // V
			instance.add(new Integer(0x57), new Integer(56)); // W
			instance.add(new Integer(0x58), new Integer(57)); // X
			instance.add(new Integer(0x59), new Integer(58)); // Y
			instance.add(new Integer(0x5A), new Integer(59)); // Z
			instance.add(new Integer(0x5B), new Integer(60)); // bracketleft
			instance.add(new Integer(0x5C), new Integer(61)); // backslash
			instance.add(new Integer(0x5D), new Integer(62)); // bracketright
			instance.add(new Integer(0x5E), new Integer(63)); // asciicircum
			instance.add(new Integer(0x5F), new Integer(64)); // underscore
			instance.add(new Integer(0x60), new Integer(65)); // quoteleft
			instance.add(new Integer(0x61), new Integer(66)); // a
			instance.add(new Integer(0x62), new Integer(67)); // b
			instance.add(new Integer(0x63), new Integer(68)); // c
			instance.add(new Integer(0x64), new Integer(69)); // d
			instance.add(new Integer(0x65), new Integer(70)); // e
			instance.add(new Integer(0x66), new Integer(71)); // f
			instance.add(new Integer(0x67), new Integer(72)); // g
			instance.add(new Integer(0x68), new Integer(73)); // h
			instance.add(new Integer(0x69), new Integer(74)); // i
			instance.add(new Integer(0x6A), new Integer(75)); // j
			instance.add(new Integer(0x6B), new Integer(76)); // k
			instance.add(new Integer(0x6C), new Integer(77)); // l
			instance.add(new Integer(0x6D), new Integer(78)); // m
			instance.add(new Integer(0x6E), new Integer(79)); // n
			instance.add(new Integer(0x6F), new Integer(80)); // o
			instance.add(new Integer(0x70), new Integer(81)); // p
			instance.add(new Integer(0x71), new Integer(82)); // q
			instance.add(new Integer(0x72), new Integer(83)); // r
			instance.add(new Integer(0x73), new Integer(84)); // s
			instance.add(new Integer(0x74), new Integer(85)); // t
			instance.add(new Integer(0x75), new Integer(86)); // u
			instance.add(new Integer(0x76), new Integer(87)); // v
			instance.add(new Integer(0x77), new Integer(88)); // w
			instance.add(new Integer(0x78), new Integer(89)); // x
			instance.add(new Integer(0x79), new Integer(90)); // y
			instance.add(new Integer(0x7A), new Integer(91)); // z
			instance.add(new Integer(0x7B), new Integer(92)); // braceleft
			instance.add(new Integer(0x7C), new Integer(93)); // bar
			instance.add(new Integer(0x7D), new Integer(94)); // braceright
			instance.add(new Integer(0x7E), new Integer(95)); // asciitilde
			// Codes 0x7F through 0xA0, thirty-four in all, get 0, so the numbering pauses at 95
			// and resumes at 96 with 0xA1.
			instance.add(new Integer(0x7F), new Integer(0));
			instance.add(new Integer(0x80), new Integer(0));
			instance.add(new Integer(0x81), new Integer(0));
			instance.add(new Integer(0x82), new Integer(0));
			instance.add(new Integer(0x83), new Integer(0));
			instance.add(new Integer(0x84), new Integer(0));
			instance.add(new Integer(0x85), new Integer(0));
			instance.add(new Integer(0x86), new Integer(0));
			instance.add(new Integer(0x87), new Integer(0));
			instance.add(new Integer(0x88), new Integer(0));
			instance.add(new Integer(0x89), new Integer(0));
			instance.add(new Integer(0x8A), new Integer(0));
			instance.add(new Integer(0x8B), new Integer(0));
			instance.add(new Integer(0x8C), new Integer(0));
			instance.add(new Integer(0x8D), new Integer(0));
			instance.add(new Integer(0x8E), new Integer(0));
			instance.add(new Integer(0x8F), new Integer(0));
			instance.add(new Integer(0x90), new Integer(0));
			instance.add(new Integer(0x91), new Integer(0));
			instance.add(new Integer(0x92), new Integer(0));
			instance.add(new Integer(0x93), new Integer(0));
			instance.add(new Integer(0x94), new Integer(0));
			instance.add(new Integer(0x95), new Integer(0));
			instance.add(new Integer(0x96), new Integer(0));
			instance.add(new Integer(0x97), new Integer(0));
			instance.add(new Integer(0x98), new Integer(0));
			instance.add(new Integer(0x99), new Integer(0));
			instance.add(new Integer(0x9A), new Integer(0));
			instance.add(new Integer(0x9B), new Integer(0));
			instance.add(new Integer(0x9C), new Integer(0));
			instance.add(new Integer(0x9D), new Integer(0));
			instance.add(new Integer(0x9E), new Integer(0));
			instance.add(new Integer(0x9F), new Integer(0));
			instance.add(new Integer(0xA0), new Integer(0));
			// From 0xA1 the numbers resume at 96, and through 0xAF they equal the code minus 65:
			// 0xA1 (161) gives 96 and 0xAF (175) gives 110.
			instance.add(new Integer(0xA1), new Integer(96)); // exclamdown
			instance.add(new Integer(0xA2), new Integer(97)); // cent
			instance.add(new Integer(0xA3), new Integer(98)); // sterling
			instance.add(new Integer(0xA4), new Integer(99)); // fraction
			instance.add(new Integer(0xA5), new Integer(100)); // yen
			instance.add(new Integer(0xA6), new Integer(101)); // florin
			instance.add(new Integer(0xA7), new Integer(102)); // section
			instance.add(new Integer(0xA8), new Integer(103)); // currency
			instance.add(new Integer(0xA9), new Integer(104)); // quotesingle
			instance.add(new Integer(0xAA), new Integer(105)); // quotedblleft
			instance.add(new Integer(0xAB), new Integer(106)); // guillemotleft
			instance.add(new Integer(0xAC), new Integer(107)); // guilsinglleft
			instance.add(new Integer(0xAD), new Integer(108)); // guilsinglright
			instance.add(new Integer(0xAE), new Integer(109)); // fi
			instance.add(new Integer(0xAF), new Integer(110)); // fl
			// A zero code inside the run uses up no number, so the amount subtracted grows by one
			// after it: 0xB1 (177) through 0xB4 (180) get the code minus 66, giving 111 to 114.
			instance.add(new Integer(0xB0), new Integer(0));
			instance.add(new Integer(0xB1), new Integer(111)); // endash
			instance.add(new Integer(0xB2), new Integer(112)); // dagger
			instance.add(new Integer(0xB3), new Integer(113)); // daggerdbl
			instance.add(new Integer(0xB4), new Integer(114)); // periodcentered
			// Same pattern again: after this zero, 0xB6 (182) through 0xBD (189) get the code
			// minus 67, giving 115 to 122.
			instance.add(new Integer(0xB5), new Integer(0));
			instance.add(new Integer(0xB6), new Integer(115)); // paragraph
			instance.add(new Integer(0xB7), new Integer(116)); // bullet
			instance.add(new Integer(0xB8), new Integer(117)); // quotesinglbase
			instance.add(new Integer(0xB9), new Integer(118)); // quotedblbase
			instance.add(new Integer(0xBA), new Integer(119)); // quotedblright
			instance.add(new Integer(0xBB), new Integer(120)); // guillemotright
			instance.add(new Integer(0xBC), new Integer(121)); // ellipsis
			instance.add(new Integer(0xBD), new Integer(122)); // perthousand
			// Skipped with 0, after which 0xBF (191) takes 123, the code minus 68.
			instance.add(new Integer(0xBE), new Integer(0));
			instance.add(new Integer(0xBF), new Integer(123)); // questiondown
			// Another zero, after which 0xC1 (193) through 0xC8 (200) get the code minus 69,
			// giving 124 to 131.
			instance.add(new Integer(0xC0), new Integer(0));
			instance.add(new Integer(0xC1), new Integer(124)); // grave
			instance.add(new Integer(0xC2), new Integer(125)); // acute
			instance.add(new Integer(0xC3), new Integer(126)); // circumflex
			instance.add(new Integer(0xC4), new Integer(127)); // tilde
			instance.add(new Integer(0xC5), new Integer(128)); // macron
			instance.add(new Integer(0xC6), new Integer(129)); // breve
			instance.add(new Integer(0xC7), new Integer(130)); // dotaccent
			instance.add(new Integer(0xC8), new Integer(131)); // dieresis
			// After this zero, 0xCA (202) and 0xCB (203) take the code minus 70, giving 132 and
			// 133.
			instance.add(new Integer(0xC9), new Integer(0));
			instance.add(new Integer(0xCA), new Integer(132)); // ring
			instance.add(new Integer(0xCB), new Integer(133)); // cedilla
			// After this zero, 0xCD (205) through 0xD0 (208) take the code minus 71, giving 134 to
			// 137. So from 0xA1 to 0xD0 each number is the code minus 65 minus the count of zero
			// codes passed since 0xA1; for 0xCD that count is six (0xB0, 0xB5, 0xBE, 0xC0, 0xC9,
			// 0xCC), and 205 - 65 - 6 = 134.
			instance.add(new Integer(0xCC), new Integer(0));
			instance.add(new Integer(0xCD), new Integer(134)); // hungarumlaut
			instance.add(new Integer(0xCE), new Integer(135)); // ogonek
			instance.add(new Integer(0xCF), new Integer(136)); // caron
			instance.add(new Integer(0xD0), new Integer(137)); // emdash
			// Codes 0xD1 through 0xE0, sixteen in all, get 0, the longest zero stretch after 0xA0.
			instance.add(new Integer(0xD1), new Integer(0));
			instance.add(new Integer(0xD2), new Integer(0));
			instance.add(new Integer(0xD3), new Integer(0));
			instance.add(new Integer(0xD4), new Integer(0));
			instance.add(new Integer(0xD5), new Integer(0));
			instance.add(new Integer(0xD6), new Integer(0));
			instance.add(new Integer(0xD7), new Integer(0));
			instance.add(new Integer(0xD8), new Integer(0));
			instance.add(new Integer(0xD9), new Integer(0));
			instance.add(new Integer(0xDA), new Integer(0));
			instance.add(new Integer(0xDB), new Integer(0));
			instance.add(new Integer(0xDC), new Integer(0));
			instance.add(new Integer(0xDD), new Integer(0));
			instance.add(new Integer(0xDE), new Integer(0));
			instance.add(new Integer(0xDF), new Integer(0));
			instance.add(new Integer(0xE0), new Integer(0));
			// From here on the numbered codes are scattered, but each still takes the next number
			// in turn: 0xE1 gets 138, one more than the 137 given to 0xD0.
			instance.add(new Integer(0xE1), new Integer(138)); // AE
			instance.add(new Integer(0xE2), new Integer(0));
			instance.add(new Integer(0xE3), new Integer(139)); // ordfeminine
			instance.add(new Integer(0xE4), new Integer(0));
			instance.add(new Integer(0xE5), new Integer(0));
			instance.add(new Integer(0xE6), new Integer(0));
			instance.add(new Integer(0xE7), new Integer(0));
			// Codes 0xE8 (232) through 0xEB (235) are numbered in a row, getting 140 to 143, the
			// code minus 92.
			instance.add(new Integer(0xE8), new Integer(140)); // Lslash
			instance.add(new Integer(0xE9), new Integer(141)); // Oslash
			instance.add(new Integer(0xEA), new Integer(142)); // OE
			instance.add(new Integer(0xEB), new Integer(143)); // ordmasculine
			instance.add(new Integer(0xEC), new Integer(0));
			instance.add(new Integer(0xED), new Integer(0));
			instance.add(new Integer(0xEE), new Integer(0));
			instance.add(new Integer(0xEF), new Integer(0));
			instance.add(new Integer(0xF0), new Integer(0));
			// 0xF1 gets 144 and 0xF5 gets 145; the three zero codes between them take no numbers.
			instance.add(new Integer(0xF1), new Integer(144)); // ae
			instance.add(new Integer(0xF2), new Integer(0));
			instance.add(new Integer(0xF3), new Integer(0));
			instance.add(new Integer(0xF4), new Integer(0));
			instance.add(new Integer(0xF5), new Integer(145)); // dotlessi
			instance.add(new Integer(0xF6), new Integer(0));
			instance.add(new Integer(0xF7), new Integer(0));
			// Codes 0xF8 (248) through 0xFB (251) take the final numbers 146 to 149, the code
			// minus 102; 149 is the highest number in the table.
			instance.add(new Integer(0xF8), new Integer(146)); // lslash
			instance.add(new Integer(0xF9), new Integer(147)); // oslash
			instance.add(new Integer(0xFA), new Integer(148)); // oe
			instance.add(new Integer(0xFB), new Integer(149)); // germandbls
			// The last four codes, 0xFC to 0xFF, get 0, which completes the table with each of the
			// 256 byte codes added exactly once.
			instance.add(new Integer(0xFC), new Integer(0));
			instance.add(new Integer(0xFD), new Integer(0));
			instance.add(new Integer(0xFE), new Integer(0));
			instance.add(new Integer(0xFF), new Integer(0));
	}
	
	/**
	 * Despite its name, this creates nothing: each call returns the same object built in the
	 * static block, so all callers share one table and none needs a setup call first.
	 */
	public static MacGlyphMap newInstance() {
		return instance;
	}

	/**
	 * Private and empty, so the static block is the only place an instance is made.
	 */
	private MacGlyphMap() {
	}
}
