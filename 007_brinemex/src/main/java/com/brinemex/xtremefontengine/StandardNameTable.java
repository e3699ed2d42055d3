/*
 * Builds one shared StandardNameTable, a SidNameTable subclass, and fills it during class
 * initialization with names under Integer keys 1 through 228. The keys are added in ascending
 * order and each is added once. Class loading runs the field initializer before the static block,
 * so the block finds the instance in place, and any call to newInstance first triggers that
 * initialization and so sees the filled table. Each name comes either straight from a string
 * literal or from the result of AbstractCollection.G or _Arrays.G, and the choice for each key is
 * fixed in the code. The private constructor means no other code can construct a second table.
 */
package com.brinemex.xtremefontengine;



/**
 * With its only constructor private, the class cannot be extended or instantiated from outside
 * this file, so newInstance is the only way to obtain a StandardNameTable.
 */
class StandardNameTable extends SidNameTable {

    /**
     * The instance is created eagerly and must stay textually above the static block. If this
     * declaration were moved below it, instance would still be null when add is first called, and
     * class initialization would fail with a NullPointerException wrapped in
     * ExceptionInInitializerError.
     */
    private static final StandardNameTable instance = new StandardNameTable();

    /**
     * super() runs the SidNameTable constructor before any entry is added by the static block.
     */
    private StandardNameTable() {
        super();
    }

    /**
     * Despite its name, this returns the same shared object on every call rather than a fresh one,
     * so callers share one table and must not expect a private copy. Class initialization runs
     * once under the JVM's lock, so a thread reaching this method waits until the whole static
     * block has finished and never sees a half-filled table.
     */
    public static StandardNameTable newInstance() {
        return instance;
    }

    static {

	/* Add static Strings to StandardNameTable */

	instance.add(new Integer(1),
		AbstractCollection.G(""));
	// Ids 1 to 33 alternate between two sources: odd ids take their name from AbstractCollection.G
	// and even ids from _Arrays.G. Each key is a new Integer object rather than the cached one
	// Integer.valueOf would give, so keys match one another by equals and hashCode, not by
	// identity.
	instance.add(new Integer(2),
		_Arrays.G(""));
	// Every argument here is evaluated during class initialization. If any of these calls throws,
	// the whole class fails to initialize, and later uses of StandardNameTable get
	// NoClassDefFoundError.
	instance.add(new Integer(3),
		AbstractCollection.G(""));
	// All keys in this block are distinct. What add does with a repeated key is left to
	// SidNameTable, so a new entry inserted here must not reuse an existing id.
	instance.add(new Integer(4),
		_Arrays.G(""));
	instance.add(new Integer(5),
		AbstractCollection.G(""));
	instance.add(new Integer(6),
		_Arrays.G(""));
	instance.add(new Integer(7),
		AbstractCollection.G(""));
	instance.add(new Integer(8),
		_Arrays.G(""));
	instance.add(new Integer(9),
		AbstractCollection.G(""));
	instance.add(new Integer(10),
		_Arrays.G(""));
	instance.add(new Integer(11),
		AbstractCollection.G(""));
	instance.add(new Integer(12),
		_Arrays.G(""));
	instance.add(new Integer(13),
		AbstractCollection.G(""));
	instance.add(new Integer(14),
		_Arrays.G(""));
	instance.add(new Integer(15),
		AbstractCollection.G(""));
	instance.add(new Integer(16),
		_Arrays.G(""));
	instance.add(new Integer(17),
		AbstractCollection.G(""));
	instance.add(new Integer(18),
		_Arrays.G(""));
	instance.add(new Integer(19),
		AbstractCollection.G(""));
	instance.add(new Integer(20),
		_Arrays.G(""));
	instance.add(new Integer(21),
		AbstractCollection.G(""));
	instance.add(new Integer(22),
		_Arrays.G(""));
	instance.add(new Integer(23),
		AbstractCollection.G(""));
	instance.add(new Integer(24),
		_Arrays.G(""));
	instance.add(new Integer(25),
		AbstractCollection.G(""));
	instance.add(new Integer(26),
		_Arrays.G(""));
	instance.add(new Integer(27),
		AbstractCollection.G(""));
	instance.add(new Integer(28),
		_Arrays.G(""));
	instance.add(new Integer(29),
		AbstractCollection.G(""));
	instance.add(new Integer(30),
		_Arrays.G(""));
	instance.add(new Integer(31),
		AbstractCollection.G(""));
	instance.add(new Integer(32),
		_Arrays.G(""));
	instance.add(new Integer(33),
		AbstractCollection.G(""));
	// Ids 34 through 57 take a string literal directly, with no call through either source.
	instance.add(new Integer(34),
		"");
	instance.add(new Integer(35),
		"");
	instance.add(new Integer(36),
		"");
	instance.add(new Integer(37),
		"");
	instance.add(new Integer(38),
		"");
	instance.add(new Integer(39),
		"");
	instance.add(new Integer(40),
		"");
	instance.add(new Integer(41),
		"");
	instance.add(new Integer(42),
		"");
	instance.add(new Integer(43),
		"");
	instance.add(new Integer(44),
		"");
	instance.add(new Integer(45),
		"");
	instance.add(new Integer(46),
		"");
	instance.add(new Integer(47),
		"");
	instance.add(new Integer(48),
		"");
	instance.add(new Integer(49),
		"");
	instance.add(new Integer(50),
		"");
	instance.add(new Integer(51),
		"");
	instance.add(new Integer(52),
		"");
	instance.add(new Integer(53),
		"");
	instance.add(new Integer(54),
		"");
	instance.add(new Integer(55),
		"");
	instance.add(new Integer(56),
		"");
	instance.add(new Integer(57),
		"");
	// From id 58 to 66 the alternation resumes with the same parity as ids 1 to 33: even ids use
	// _Arrays.G and odd ids use AbstractCollection.G.
	instance.add(new Integer(58),
		_Arrays.G(""));
	instance.add(new Integer(59),
		AbstractCollection.G(""));
	instance.add(new Integer(60),
		_Arrays.G(""));
	instance.add(new Integer(61),
		AbstractCollection.G(""));
	instance.add(new Integer(62),
		_Arrays.G(""));
	instance.add(new Integer(63),
		AbstractCollection.G(""));
	instance.add(new Integer(64),
		_Arrays.G(""));
	instance.add(new Integer(65),
		AbstractCollection.G(""));
	instance.add(new Integer(66),
		_Arrays.G(""));
	// Ids 67 to 69 again use literals; id 70 then uses AbstractCollection.G, and ids 71 to 79 go
	// back to literals.
	instance.add(new Integer(67),
		"");
	instance.add(new Integer(68),
		"");
	instance.add(new Integer(69),
		"");
	instance.add(new Integer(70),
		AbstractCollection.G(""));
	instance.add(new Integer(71),
		"");
	instance.add(new Integer(72),
		"");
	instance.add(new Integer(73),
		"");
	instance.add(new Integer(74),
		"");
	instance.add(new Integer(75),
		"");
	instance.add(new Integer(76),
		"");
	instance.add(new Integer(77),
		"");
	instance.add(new Integer(78),
		"");
	instance.add(new Integer(79),
		"");
	// Between ids 80 and 90 the source changes entry by entry with no fixed pattern. Literals are
	// used at 82, 84, 87, 88 and 90, _Arrays.G at 80, 83 and 86, and AbstractCollection.G at 81,
	// 85 and 89.
	instance.add(new Integer(80),
		_Arrays.G(""));
	instance.add(new Integer(81),
		AbstractCollection.G(""));
	instance.add(new Integer(82),
		"");
	instance.add(new Integer(83),
		_Arrays.G(""));
	instance.add(new Integer(84),
		"");
	instance.add(new Integer(85),
		AbstractCollection.G(""));
	instance.add(new Integer(86),
		_Arrays.G(""));
	instance.add(new Integer(87),
		"");
	instance.add(new Integer(88),
		"");
	instance.add(new Integer(89),
		AbstractCollection.G(""));
	instance.add(new Integer(90),
		"");
	// From id 91 to 141 the parity is flipped compared with the earlier runs: odd ids use
	// _Arrays.G and even ids use AbstractCollection.G.
	instance.add(new Integer(91),
		_Arrays.G(""));
	instance.add(new Integer(92),
		AbstractCollection.G(""));
	instance.add(new Integer(93),
		_Arrays.G(""));
	instance.add(new Integer(94),
		AbstractCollection.G(""));
	instance.add(new Integer(95),
		_Arrays.G(""));
	instance.add(new Integer(96),
		AbstractCollection.G(""));
	instance.add(new Integer(97),
		_Arrays.G(""));
	instance.add(new Integer(98),
		AbstractCollection.G(""));
	instance.add(new Integer(99),
		_Arrays.G(""));
	instance.add(new Integer(100),
		AbstractCollection.G(""));
	instance.add(new Integer(101),
		_Arrays.G(""));
	instance.add(new Integer(102),
		AbstractCollection.G(""));
	instance.add(new Integer(103),
		_Arrays.G(""));
	instance.add(new Integer(104),
		AbstractCollection.G(""));
	instance.add(new Integer(105),
		_Arrays.G(""));
	instance.add(new Integer(106),
		AbstractCollection.G(""));
	instance.add(new Integer(107),
		_Arrays.G(""));
	instance.add(new Integer(108),
		AbstractCollection.G(""));
	instance.add(new Integer(109),
		_Arrays.G(""));
	instance.add(new Integer(110),
		AbstractCollection.G(""));
	instance.add(new Integer(111),
		_Arrays.G(""));
	instance.add(new Integer(112),
		AbstractCollection.G(""));
	instance.add(new Integer(113),
		_Arrays.G(""));
	instance.add(new Integer(114),
		AbstractCollection.G(""));
	instance.add(new Integer(115),
		_Arrays.G(""));
	instance.add(new Integer(116),
		AbstractCollection.G(""));
	instance.add(new Integer(117),
		_Arrays.G(""));
	instance.add(new Integer(118),
		AbstractCollection.G(""));
	instance.add(new Integer(119),
		_Arrays.G(""));
	instance.add(new Integer(120),
		AbstractCollection.G(""));
	instance.add(new Integer(121),
		_Arrays.G(""));
	instance.add(new Integer(122),
		AbstractCollection.G(""));
	instance.add(new Integer(123),
		_Arrays.G(""));
	instance.add(new Integer(124),
		AbstractCollection.G(""));
	instance.add(new Integer(125),
		_Arrays.G(""));
	instance.add(new Integer(126),
		AbstractCollection.G(""));
	instance.add(new Integer(127),
		_Arrays.G(""));
	instance.add(new Integer(128),
		AbstractCollection.G(""));
	instance.add(new Integer(129),
		_Arrays.G(""));
	instance.add(new Integer(130),
		AbstractCollection.G(""));
	instance.add(new Integer(131),
		_Arrays.G(""));
	instance.add(new Integer(132),
		AbstractCollection.G(""));
	instance.add(new Integer(133),
		_Arrays.G(""));
	instance.add(new Integer(134),
		AbstractCollection.G(""));
	instance.add(new Integer(135),
		_Arrays.G(""));
	instance.add(new Integer(136),
		AbstractCollection.G(""));
	instance.add(new Integer(137),
		_Arrays.G(""));
	instance.add(new Integer(138),
		AbstractCollection.G(""));
	instance.add(new Integer(139),
		_Arrays.G(""));
	instance.add(new Integer(140),
		AbstractCollection.G(""));
	instance.add(new Integer(141),
		_Arrays.G(""));
	// Id 142 is the only literal among ids 91 to 228.
	instance.add(new Integer(142),
		"");
	// From id 143 through 228 the parity flips back: odd ids use AbstractCollection.G and even ids
	// use _Arrays.G.
	instance.add(new Integer(143),
		AbstractCollection.G(""));
	instance.add(new Integer(144),
		_Arrays.G(""));
	instance.add(new Integer(145),
		AbstractCollection.G(""));
	instance.add(new Integer(146),
		_Arrays.G(""));
	instance.add(new Integer(147),
		AbstractCollection.G(""));
	instance.add(new Integer(148),
		_Arrays.G(""));
	instance.add(new Integer(149),
		AbstractCollection.G(""));
	instance.add(new Integer(150),
		_Arrays.G(""));
	instance.add(new Integer(151),
		AbstractCollection.G(""));
	instance.add(new Integer(152),
		_Arrays.G(""));
	instance.add(new Integer(153),
		AbstractCollection.G(""));
	instance.add(new Integer(154),
		_Arrays.G(""));
	instance.add(new Integer(155),
		AbstractCollection.G(""));
	instance.add(new Integer(156),
		_Arrays.G(""));
	instance.add(new Integer(157),
		AbstractCollection.G(""));
	instance.add(new Integer(158),
		_Arrays.G(""));
	instance.add(new Integer(159),
		AbstractCollection.G(""));
	instance.add(new Integer(160),
		_Arrays.G(""));
	instance.add(new Integer(161),
		AbstractCollection.G(""));
	instance.add(new Integer(162),
		_Arrays.G(""));
	instance.add(new Integer(163),
		AbstractCollection.G(""));
	instance.add(new Integer(164),
		_Arrays.G(""));
	instance.add(new Integer(165),
		AbstractCollection.G(""));
	instance.add(new Integer(166),
		_Arrays.G(""));
	instance.add(new Integer(167),
		AbstractCollection.G(""));
	instance.add(new Integer(168),
		_Arrays.G(""));
	instance.add(new Integer(169),
		AbstractCollection.G(""));
	instance.add(new Integer(170),
		_Arrays.G(""));
	instance.add(new Integer(171),
		AbstractCollection.G(""));
	instance.add(new Integer(172),
		_Arrays.G(""));
	instance.add(new Integer(173),
		AbstractCollection.G(""));
	instance.add(new Integer(174),
		_Arrays.G(""));
	instance.add(new Integer(175),
		AbstractCollection.G(""));
	instance.add(new Integer(176),
		_Arrays.G(""));
	instance.add(new Integer(177),
		AbstractCollection.G(""));
	instance.add(new Integer(178),
		_Arrays.G(""));
	instance.add(new Integer(179),
		AbstractCollection.G(""));
	instance.add(new Integer(180),
		_Arrays.G(""));
	instance.add(new Integer(181),
		AbstractCollection.G(""));
	instance.add(new Integer(182),
		_Arrays.G(""));
	instance.add(new Integer(183),
		AbstractCollection.G(""));
	instance.add(new Integer(184),
		_Arrays.G(""));
	instance.add(new Integer(185),
		AbstractCollection.G(""));
	instance.add(new Integer(186),
		_Arrays.G(""));
	instance.add(new Integer(187),
		AbstractCollection.G(""));
	instance.add(new Integer(188),
		_Arrays.G(""));
	instance.add(new Integer(189),
		AbstractCollection.G(""));
	instance.add(new Integer(190),
		_Arrays.G(""));
	instance.add(new Integer(191),
		AbstractCollection.G(""));
	instance.add(new Integer(192),
		_Arrays.G(""));
	instance.add(new Integer(193),
		AbstractCollection.G(""));
	instance.add(new Integer(194),
		_Arrays.G(""));
	instance.add(new Integer(195),
		AbstractCollection.G(""));
	instance.add(new Integer(196),
		_Arrays.G(""));
	instance.add(new Integer(197),
		AbstractCollection.G(""));
	instance.add(new Integer(198),
		_Arrays.G(""));
	instance.add(new Integer(199),
		AbstractCollection.G(""));
	instance.add(new Integer(200),
		_Arrays.G(""));
	instance.add(new Integer(201),
		AbstractCollection.G(""));
	instance.add(new Integer(202),
		_Arrays.G(""));
	instance.add(new Integer(203),
		AbstractCollection.G(""));
	instance.add(new Integer(204),
		_Arrays.G(""));
	instance.add(new Integer(205),
		AbstractCollection.G(""));
	instance.add(new Integer(206),
		_Arrays.G(""));
	instance.add(new Integer(207),
		AbstractCollection.G(""));
	instance.add(new Integer(208),
		_Arrays.G(""));
	instance.add(new Integer(209),
		AbstractCollection.G(""));
	instance.add(new Integer(210),
		_Arrays.G(""));
	instance.add(new Integer(211),
		AbstractCollection.G(""));
	instance.add(new Integer(212),
		_Arrays.G(""));
	instance.add(new Integer(213),
		AbstractCollection.G(""));
	instance.add(new Integer(214),
		_Arrays.G(""));
	instance.add(new Integer(215),
		AbstractCollection.G(""));
	instance.add(new Integer(216),
		_Arrays.G(""));
	instance.add(new Integer(217),
		AbstractCollection.G(""));
	instance.add(new Integer(218),
		_Arrays.G(""));
	instance.add(new Integer(219),
		AbstractCollection.G(""));
	instance.add(new Integer(220),
		_Arrays.G(""));
	instance.add(new Integer(221),
		AbstractCollection.G(""));
	instance.add(new Integer(222),
		_Arrays.G(""));
	instance.add(new Integer(223),
		AbstractCollection.G(""));
	instance.add(new Integer(224),
		_Arrays.G(""));
	instance.add(new Integer(225),
		AbstractCollection.G(""));
	instance.add(new Integer(226),
		_Arrays.G(""));
	instance.add(new Integer(227),
		AbstractCollection.G(""));
	// Id 228 is the highest key added, and this block adds nothing for id 0 or for any id above
	// 228.
	instance.add(new Integer(228),
		_Arrays.G(""));
    }

}
