/*
 * Builds a single shared CffEncoding that pairs every character code from 0 to 255 with a SID, and
 * hands that object out through a static method. The private constructor leaves the object empty,
 * and the static block fills it with 256 add calls in ascending code order. All of this happens
 * during class initialization, so any caller of newInstance sees the complete table. Only the one
 * instance exists, so any later change to it is seen by every caller.
 */
package com.brinemex.xtremefontengine;

class StandardEncoding2 extends CffEncoding {
    /**
     * Must stay above the static block: initializers run in textual order, so the instance already
     * exists when the block reads it, and Java rejects reading a static field by simple name
     * before its declaration.
     */
    private static final StandardEncoding2 SHARED_INSTANCE = new StandardEncoding2();
    
    /**
     * Returns the same object on every call; no new instance is made, so two calls yield identical
     * references.
     */
    public static StandardEncoding2 newInstance() {
        return SHARED_INSTANCE;
    }
    
    /**
     * Private, so no object can be made outside this class, and inside it only SHARED_INSTANCE is
     * built; the body adds nothing and leaves every entry to the static block.
     */
    private StandardEncoding2() {
        
    }

    static {
        // Across the whole table, 165 codes get a nonzero SID and 91 get 0. The nonzero SIDs are
        // all different, so 0 is the only value that repeats. The alias refers to the same object
        // as SHARED_INSTANCE.
        final StandardEncoding2 encoding = SHARED_INSTANCE;
        /**
         * Maps each character code to its corresponding SID.
         * */
        encoding.add(new Integer(0), new Integer(0)); encoding.add(new Integer(1), new Integer(0)); encoding.add(new Integer(2), new Integer(0)); encoding.add(new Integer(3), new Integer(0)); 
        // Together with codes 0 to 3 just above, every code through 31 takes SID 0 on these lines;
        // 0 is also the value for each later gap, such as 35, 64 and 127 to 160.
        encoding.add(new Integer(4), new Integer(0)); encoding.add(new Integer(5), new Integer(0)); encoding.add(new Integer(6), new Integer(0)); encoding.add(new Integer(7), new Integer(0));
        encoding.add(new Integer(8), new Integer(0)); encoding.add(new Integer(9), new Integer(0)); encoding.add(new Integer(10), new Integer(0)); encoding.add(new Integer(11), new Integer(0));
        encoding.add(new Integer(12), new Integer(0)); encoding.add(new Integer(13), new Integer(0)); encoding.add(new Integer(14), new Integer(0)); encoding.add(new Integer(15), new Integer(0));
        encoding.add(new Integer(16), new Integer(0)); encoding.add(new Integer(17), new Integer(0)); encoding.add(new Integer(18), new Integer(0)); encoding.add(new Integer(19), new Integer(0));
        encoding.add(new Integer(20), new Integer(0)); encoding.add(new Integer(21), new Integer(0)); encoding.add(new Integer(22), new Integer(0)); encoding.add(new Integer(23), new Integer(0));
        encoding.add(new Integer(24), new Integer(0)); encoding.add(new Integer(25), new Integer(0)); encoding.add(new Integer(26), new Integer(0)); encoding.add(new Integer(27), new Integer(0));
        encoding.add(new Integer(28), new Integer(0)); encoding.add(new Integer(29), new Integer(0)); encoding.add(new Integer(30), new Integer(0)); encoding.add(new Integer(31), new Integer(0));
        // 32 is the first code with a nonzero SID, which is 1. From 33 on, codes take consecutive
        // values starting at 229, but 35 gets 0 and is skipped, so 36 receives 231 right after
        // 34's 230; a gap code uses up no value from the run.
        encoding.add(new Integer(32), new Integer(1)); encoding.add(new Integer(33), new Integer(229)); encoding.add(new Integer(34), new Integer(230)); encoding.add(new Integer(35), new Integer(0));
        encoding.add(new Integer(36), new Integer(231)); encoding.add(new Integer(37), new Integer(232)); encoding.add(new Integer(38), new Integer(233)); encoding.add(new Integer(39), new Integer(234));
        encoding.add(new Integer(40), new Integer(235)); encoding.add(new Integer(41), new Integer(236)); encoding.add(new Integer(42), new Integer(237)); encoding.add(new Integer(43), new Integer(238));
        // 44 to 46 leave the run for 13, 14 and 15, and 47 takes 99; the run resumes at 48 with
        // 239, one past 43's 238.
        encoding.add(new Integer(44), new Integer(13)); encoding.add(new Integer(45), new Integer(14)); encoding.add(new Integer(46), new Integer(15)); encoding.add(new Integer(47), new Integer(99));
        // 48 to 57 take 239 to 248; for example, 52 gives 239 + (52 - 48) = 243, matching its
        // entry below.
        encoding.add(new Integer(48), new Integer(239)); encoding.add(new Integer(49), new Integer(240)); encoding.add(new Integer(50), new Integer(241)); encoding.add(new Integer(51), new Integer(242));
        encoding.add(new Integer(52), new Integer(243)); encoding.add(new Integer(53), new Integer(244)); encoding.add(new Integer(54), new Integer(245)); encoding.add(new Integer(55), new Integer(246));
        // 58 and 59 take 27 and 28 outside the run, and 60 picks the run up again at 249, right
        // after 57's 248.
        encoding.add(new Integer(56), new Integer(247)); encoding.add(new Integer(57), new Integer(248)); encoding.add(new Integer(58), new Integer(27)); encoding.add(new Integer(59), new Integer(28));
        encoding.add(new Integer(60), new Integer(249)); encoding.add(new Integer(61), new Integer(250)); encoding.add(new Integer(62), new Integer(251)); encoding.add(new Integer(63), new Integer(252));
        // The next gap codes, all with SID 0, are 64, 70 to 72, 74, 75, 80, 81, 85 and 92. Each
        // nonzero code after a gap takes the next run value, so 73 gets 258 straight after 69's
        // 257.
        encoding.add(new Integer(64), new Integer(0)); encoding.add(new Integer(65), new Integer(253)); encoding.add(new Integer(66), new Integer(254)); encoding.add(new Integer(67), new Integer(255));
        encoding.add(new Integer(68), new Integer(256)); encoding.add(new Integer(69), new Integer(257)); encoding.add(new Integer(70), new Integer(0)); encoding.add(new Integer(71), new Integer(0));
        encoding.add(new Integer(72), new Integer(0)); encoding.add(new Integer(73), new Integer(258)); encoding.add(new Integer(74), new Integer(0)); encoding.add(new Integer(75), new Integer(0));
        encoding.add(new Integer(76), new Integer(259)); encoding.add(new Integer(77), new Integer(260)); encoding.add(new Integer(78), new Integer(261)); encoding.add(new Integer(79), new Integer(262));
        encoding.add(new Integer(80), new Integer(0)); encoding.add(new Integer(81), new Integer(0)); encoding.add(new Integer(82), new Integer(263)); encoding.add(new Integer(83), new Integer(264));
        // 87 and 88 take 109 and 110 outside the run, and 89 continues with 267 after 86's 266.
        encoding.add(new Integer(84), new Integer(265)); encoding.add(new Integer(85), new Integer(0)); encoding.add(new Integer(86), new Integer(266)); encoding.add(new Integer(87), new Integer(109));
        encoding.add(new Integer(88), new Integer(110)); encoding.add(new Integer(89), new Integer(267)); encoding.add(new Integer(90), new Integer(268)); encoding.add(new Integer(91), new Integer(269));
        // From 93 to 126 there are no gaps and no exceptions, so code c maps to c + 177: 93 gives
        // 270, 100 gives 277 and 126 gives 303.
        encoding.add(new Integer(92), new Integer(0)); encoding.add(new Integer(93), new Integer(270)); encoding.add(new Integer(94), new Integer(271)); encoding.add(new Integer(95), new Integer(272));
        encoding.add(new Integer(96), new Integer(273)); encoding.add(new Integer(97), new Integer(274)); encoding.add(new Integer(98), new Integer(275)); encoding.add(new Integer(99), new Integer(276));
        encoding.add(new Integer(100), new Integer(277)); encoding.add(new Integer(101), new Integer(278)); encoding.add(new Integer(102), new Integer(279)); encoding.add(new Integer(103), new Integer(280));
        encoding.add(new Integer(104), new Integer(281)); encoding.add(new Integer(105), new Integer(282)); encoding.add(new Integer(106), new Integer(283)); encoding.add(new Integer(107), new Integer(284));
        encoding.add(new Integer(108), new Integer(285)); encoding.add(new Integer(109), new Integer(286)); encoding.add(new Integer(110), new Integer(287)); encoding.add(new Integer(111), new Integer(288));
        encoding.add(new Integer(112), new Integer(289)); encoding.add(new Integer(113), new Integer(290)); encoding.add(new Integer(114), new Integer(291)); encoding.add(new Integer(115), new Integer(292));
        encoding.add(new Integer(116), new Integer(293)); encoding.add(new Integer(117), new Integer(294)); encoding.add(new Integer(118), new Integer(295)); encoding.add(new Integer(119), new Integer(296));
        encoding.add(new Integer(120), new Integer(297)); encoding.add(new Integer(121), new Integer(298)); encoding.add(new Integer(122), new Integer(299)); encoding.add(new Integer(123), new Integer(300));
        encoding.add(new Integer(124), new Integer(301)); encoding.add(new Integer(125), new Integer(302)); encoding.add(new Integer(126), new Integer(303)); encoding.add(new Integer(127), new Integer(0));
        // Together with 127 above, codes 128 to 160 all take SID 0, a block of 34 codes with no
        // other value.
        encoding.add(new Integer(128), new Integer(0)); encoding.add(new Integer(129), new Integer(0)); encoding.add(new Integer(130), new Integer(0)); encoding.add(new Integer(131), new Integer(0));
        encoding.add(new Integer(132), new Integer(0)); encoding.add(new Integer(133), new Integer(0)); encoding.add(new Integer(134), new Integer(0)); encoding.add(new Integer(135), new Integer(0));
        encoding.add(new Integer(136), new Integer(0)); encoding.add(new Integer(137), new Integer(0)); encoding.add(new Integer(138), new Integer(0)); encoding.add(new Integer(139), new Integer(0));
        encoding.add(new Integer(140), new Integer(0)); encoding.add(new Integer(141), new Integer(0)); encoding.add(new Integer(142), new Integer(0)); encoding.add(new Integer(143), new Integer(0));
        encoding.add(new Integer(144), new Integer(0)); encoding.add(new Integer(145), new Integer(0)); encoding.add(new Integer(146), new Integer(0)); encoding.add(new Integer(147), new Integer(0));
        encoding.add(new Integer(148), new Integer(0)); encoding.add(new Integer(149), new Integer(0)); encoding.add(new Integer(150), new Integer(0)); encoding.add(new Integer(151), new Integer(0));
        encoding.add(new Integer(152), new Integer(0)); encoding.add(new Integer(153), new Integer(0)); encoding.add(new Integer(154), new Integer(0)); encoding.add(new Integer(155), new Integer(0));
        encoding.add(new Integer(156), new Integer(0)); encoding.add(new Integer(157), new Integer(0)); encoding.add(new Integer(158), new Integer(0)); encoding.add(new Integer(159), new Integer(0));
        // 161 resumes at 304, one past 126's 303, so the run carries across the zero block. The
        // gaps up to 187 are 164, 165, 171, 173, 174, 176, 177, 180, 181 and 185 to 187.
        encoding.add(new Integer(160), new Integer(0)); encoding.add(new Integer(161), new Integer(304)); encoding.add(new Integer(162), new Integer(305)); encoding.add(new Integer(163), new Integer(306));
        encoding.add(new Integer(164), new Integer(0)); encoding.add(new Integer(165), new Integer(0)); encoding.add(new Integer(166), new Integer(307)); encoding.add(new Integer(167), new Integer(308));
        encoding.add(new Integer(168), new Integer(309)); encoding.add(new Integer(169), new Integer(310)); encoding.add(new Integer(170), new Integer(311)); encoding.add(new Integer(171), new Integer(0));
        // 172 gets 312 and 175 gets 313; with 173 and 174 at 0 between them, the SID still rises
        // by just one.
        encoding.add(new Integer(172), new Integer(312)); encoding.add(new Integer(173), new Integer(0)); encoding.add(new Integer(174), new Integer(0)); encoding.add(new Integer(175), new Integer(313));
        encoding.add(new Integer(176), new Integer(0)); encoding.add(new Integer(177), new Integer(0)); encoding.add(new Integer(178), new Integer(314)); encoding.add(new Integer(179), new Integer(315));
        encoding.add(new Integer(180), new Integer(0)); encoding.add(new Integer(181), new Integer(0)); encoding.add(new Integer(182), new Integer(316)); encoding.add(new Integer(183), new Integer(317));
        encoding.add(new Integer(184), new Integer(318)); encoding.add(new Integer(185), new Integer(0)); encoding.add(new Integer(186), new Integer(0)); encoding.add(new Integer(187), new Integer(0));
        // 188 to 190 take 158, 155 and 163, out of order and outside the run; 191 continues with
        // 319 after 184's 318.
        encoding.add(new Integer(188), new Integer(158)); encoding.add(new Integer(189), new Integer(155)); encoding.add(new Integer(190), new Integer(163)); encoding.add(new Integer(191), new Integer(319));
        encoding.add(new Integer(192), new Integer(320)); encoding.add(new Integer(193), new Integer(321)); encoding.add(new Integer(194), new Integer(322)); encoding.add(new Integer(195), new Integer(323));
        // 198 and 199 are the last codes with SID 0, and 200 gets 326, the run value after 197's
        // 325.
        encoding.add(new Integer(196), new Integer(324)); encoding.add(new Integer(197), new Integer(325)); encoding.add(new Integer(198), new Integer(0)); encoding.add(new Integer(199), new Integer(0));
        // 201 to 203 take 150, 164 and 169, the last values outside the run; 204 resumes it with
        // 327.
        encoding.add(new Integer(200), new Integer(326)); encoding.add(new Integer(201), new Integer(150)); encoding.add(new Integer(202), new Integer(164)); encoding.add(new Integer(203), new Integer(169));
        // From 204 to 255 every code is nonzero and consecutive, so code c maps to c + 123: 204
        // gives 327, and 255 gives 378, the largest SID in the table.
        encoding.add(new Integer(204), new Integer(327)); encoding.add(new Integer(205), new Integer(328)); encoding.add(new Integer(206), new Integer(329)); encoding.add(new Integer(207), new Integer(330));
        encoding.add(new Integer(208), new Integer(331)); encoding.add(new Integer(209), new Integer(332)); encoding.add(new Integer(210), new Integer(333)); encoding.add(new Integer(211), new Integer(334));
        encoding.add(new Integer(212), new Integer(335)); encoding.add(new Integer(213), new Integer(336)); encoding.add(new Integer(214), new Integer(337)); encoding.add(new Integer(215), new Integer(338));
        encoding.add(new Integer(216), new Integer(339)); encoding.add(new Integer(217), new Integer(340)); encoding.add(new Integer(218), new Integer(341)); encoding.add(new Integer(219), new Integer(342));
        encoding.add(new Integer(220), new Integer(343)); encoding.add(new Integer(221), new Integer(344)); encoding.add(new Integer(222), new Integer(345)); encoding.add(new Integer(223), new Integer(346));
        encoding.add(new Integer(224), new Integer(347)); encoding.add(new Integer(225), new Integer(348)); encoding.add(new Integer(226), new Integer(349)); encoding.add(new Integer(227), new Integer(350));
        encoding.add(new Integer(228), new Integer(351)); encoding.add(new Integer(229), new Integer(352)); encoding.add(new Integer(230), new Integer(353)); encoding.add(new Integer(231), new Integer(354));
        encoding.add(new Integer(232), new Integer(355)); encoding.add(new Integer(233), new Integer(356)); encoding.add(new Integer(234), new Integer(357)); encoding.add(new Integer(235), new Integer(358));
        encoding.add(new Integer(236), new Integer(359)); encoding.add(new Integer(237), new Integer(360)); encoding.add(new Integer(238), new Integer(361)); encoding.add(new Integer(239), new Integer(362));
        encoding.add(new Integer(240), new Integer(363)); encoding.add(new Integer(241), new Integer(364)); encoding.add(new Integer(242), new Integer(365)); encoding.add(new Integer(243), new Integer(366));
        encoding.add(new Integer(244), new Integer(367)); encoding.add(new Integer(245), new Integer(368)); encoding.add(new Integer(246), new Integer(369)); encoding.add(new Integer(247), new Integer(370));
        encoding.add(new Integer(248), new Integer(371)); encoding.add(new Integer(249), new Integer(372)); encoding.add(new Integer(250), new Integer(373)); encoding.add(new Integer(251), new Integer(374));
        // After this line, codes 0 to 255 have each been added once, 256 calls in all, and this
        // block adds no code above 255.
        encoding.add(new Integer(252), new Integer(375)); encoding.add(new Integer(253), new Integer(376)); encoding.add(new Integer(254), new Integer(377)); encoding.add(new Integer(255), new Integer(378));
    }
}
