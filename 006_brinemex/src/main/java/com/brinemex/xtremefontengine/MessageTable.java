/*
 * Builds one shared table that maps integer ids to values when the class loads, and hands that
 * same object to every caller. The static block fills it through the inherited add method, and
 * each value comes from FormatterClosedException_.k. A call to newInstance from another class
 * therefore finds the block already run. The private constructor keeps the static instance the
 * only one.
 */
package com.brinemex.xtremefontengine;


class MessageTable extends SidNameTable {
  /**
   * Static initializers run in textual order, so this field must stay above the static block. If
   * it moved below, the block's add calls would run on a null reference.
   */
  private static final MessageTable instance = new MessageTable();

  static {
    // Ids are added in ascending order and none repeats. The first fifteen are scattered: 1, 13 to
    // 15, 27, 28, 99, 109, 110, 150, 155, 158, 163, 164 and 169. The arguments to k are evaluated
    // while the class loads. If k throws, class initialization fails, and every later use of
    // MessageTable fails with NoClassDefFoundError.
    instance.add(new Integer(1),
        FormatterClosedException_.k(""));
    instance.add(new Integer(13),
        FormatterClosedException_.k(""));
    instance.add(new Integer(14),
        FormatterClosedException_.k(""));
    instance.add(new Integer(15),
        FormatterClosedException_.k(""));
    instance.add(new Integer(27),
        FormatterClosedException_.k(""));
    instance.add(new Integer(28),
        FormatterClosedException_.k(""));
    instance.add(new Integer(99),
        FormatterClosedException_.k(""));
    instance.add(new Integer(109),
        FormatterClosedException_.k(""));
    instance.add(new Integer(110),
        FormatterClosedException_.k(""));
    // This 150 is only a key. It is not the start of the unbroken run, which begins at 229.
    instance.add(new Integer(150),
        FormatterClosedException_.k(""));
    instance.add(new Integer(155),
        FormatterClosedException_.k(""));
    instance.add(new Integer(158),
        FormatterClosedException_.k(""));
    instance.add(new Integer(163),
        FormatterClosedException_.k(""));
    instance.add(new Integer(164),
        FormatterClosedException_.k(""));
    instance.add(new Integer(169),
        FormatterClosedException_.k(""));
    // From 229 on, the ids run without gaps up to 378, which makes 150 consecutive entries (378 -
    // 229 + 1). Every id in that range is already taken, so a new id belongs outside it.
    instance.add(new Integer(229),
        FormatterClosedException_.k(""));
    instance.add(new Integer(230),
        FormatterClosedException_.k(""));
    instance.add(new Integer(231),
        FormatterClosedException_.k(""));
    instance.add(new Integer(232),
        FormatterClosedException_.k(""));
    instance.add(new Integer(233),
        FormatterClosedException_.k(""));
    instance.add(new Integer(234),
        FormatterClosedException_.k(""));
    instance.add(new Integer(235),
        FormatterClosedException_.k(""));
    instance.add(new Integer(236),
        FormatterClosedException_.k(""));
    instance.add(new Integer(237),
        FormatterClosedException_.k(""));
    instance.add(new Integer(238),
        FormatterClosedException_.k(""));
    instance.add(new Integer(239),
        FormatterClosedException_.k(""));
    instance.add(new Integer(240),
        FormatterClosedException_.k(""));
    instance.add(new Integer(241),
        FormatterClosedException_.k(""));
    instance.add(new Integer(242),
        FormatterClosedException_.k(""));
    instance.add(new Integer(243),
        FormatterClosedException_.k(""));
    instance.add(new Integer(244),
        FormatterClosedException_.k(""));
    instance.add(new Integer(245),
        FormatterClosedException_.k(""));
    instance.add(new Integer(246),
        FormatterClosedException_.k(""));
    instance.add(new Integer(247),
        FormatterClosedException_.k(""));
    instance.add(new Integer(248),
        FormatterClosedException_.k(""));
    instance.add(new Integer(249),
        FormatterClosedException_.k(""));
    instance.add(new Integer(250),
        FormatterClosedException_.k(""));
    instance.add(new Integer(251),
        FormatterClosedException_.k(""));
    instance.add(new Integer(252),
        FormatterClosedException_.k(""));
    instance.add(new Integer(253),
        FormatterClosedException_.k(""));
    instance.add(new Integer(254),
        FormatterClosedException_.k(""));
    instance.add(new Integer(255),
        FormatterClosedException_.k(""));
    instance.add(new Integer(256),
        FormatterClosedException_.k(""));
    instance.add(new Integer(257),
        FormatterClosedException_.k(""));
    instance.add(new Integer(258),
        FormatterClosedException_.k(""));
    instance.add(new Integer(259),
        FormatterClosedException_.k(""));
    instance.add(new Integer(260),
        FormatterClosedException_.k(""));
    instance.add(new Integer(261),
        FormatterClosedException_.k(""));
    instance.add(new Integer(262),
        FormatterClosedException_.k(""));
    instance.add(new Integer(263),
        FormatterClosedException_.k(""));
    instance.add(new Integer(264),
        FormatterClosedException_.k(""));
    instance.add(new Integer(265),
        FormatterClosedException_.k(""));
    instance.add(new Integer(266),
        FormatterClosedException_.k(""));
    instance.add(new Integer(267),
        FormatterClosedException_.k(""));
    instance.add(new Integer(268),
        FormatterClosedException_.k(""));
    instance.add(new Integer(269),
        FormatterClosedException_.k(""));
    instance.add(new Integer(270),
        FormatterClosedException_.k(""));
    instance.add(new Integer(271),
        FormatterClosedException_.k(""));
    instance.add(new Integer(272),
        FormatterClosedException_.k(""));
    instance.add(new Integer(273),
        FormatterClosedException_.k(""));
    instance.add(new Integer(274),
        FormatterClosedException_.k(""));
    instance.add(new Integer(275),
        FormatterClosedException_.k(""));
    instance.add(new Integer(276),
        FormatterClosedException_.k(""));
    instance.add(new Integer(277),
        FormatterClosedException_.k(""));
    instance.add(new Integer(278),
        FormatterClosedException_.k(""));
    instance.add(new Integer(279),
        FormatterClosedException_.k(""));
    instance.add(new Integer(280),
        FormatterClosedException_.k(""));
    instance.add(new Integer(281),
        FormatterClosedException_.k(""));
    instance.add(new Integer(282),
        FormatterClosedException_.k(""));
    instance.add(new Integer(283),
        FormatterClosedException_.k(""));
    instance.add(new Integer(284),
        FormatterClosedException_.k(""));
    instance.add(new Integer(285),
        FormatterClosedException_.k(""));
    instance.add(new Integer(286),
        FormatterClosedException_.k(""));
    instance.add(new Integer(287),
        FormatterClosedException_.k(""));
    instance.add(new Integer(288),
        FormatterClosedException_.k(""));
    instance.add(new Integer(289),
        FormatterClosedException_.k(""));
    instance.add(new Integer(290),
        FormatterClosedException_.k(""));
    instance.add(new Integer(291),
        FormatterClosedException_.k(""));
    instance.add(new Integer(292),
        FormatterClosedException_.k(""));
    instance.add(new Integer(293),
        FormatterClosedException_.k(""));
    instance.add(new Integer(294),
        FormatterClosedException_.k(""));
    instance.add(new Integer(295),
        FormatterClosedException_.k(""));
    instance.add(new Integer(296),
        FormatterClosedException_.k(""));
    instance.add(new Integer(297),
        FormatterClosedException_.k(""));
    instance.add(new Integer(298),
        FormatterClosedException_.k(""));
    instance.add(new Integer(299),
        FormatterClosedException_.k(""));
    instance.add(new Integer(300),
        FormatterClosedException_.k(""));
    instance.add(new Integer(301),
        FormatterClosedException_.k(""));
    instance.add(new Integer(302),
        FormatterClosedException_.k(""));
    instance.add(new Integer(303),
        FormatterClosedException_.k(""));
    instance.add(new Integer(304),
        FormatterClosedException_.k(""));
    instance.add(new Integer(305),
        FormatterClosedException_.k(""));
    instance.add(new Integer(306),
        FormatterClosedException_.k(""));
    instance.add(new Integer(307),
        FormatterClosedException_.k(""));
    instance.add(new Integer(308),
        FormatterClosedException_.k(""));
    instance.add(new Integer(309),
        FormatterClosedException_.k(""));
    instance.add(new Integer(310),
        FormatterClosedException_.k(""));
    instance.add(new Integer(311),
        FormatterClosedException_.k(""));
    instance.add(new Integer(312),
        FormatterClosedException_.k(""));
    instance.add(new Integer(313),
        FormatterClosedException_.k(""));
    instance.add(new Integer(314),
        FormatterClosedException_.k(""));
    instance.add(new Integer(315),
        FormatterClosedException_.k(""));
    instance.add(new Integer(316),
        FormatterClosedException_.k(""));
    instance.add(new Integer(317),
        FormatterClosedException_.k(""));
    instance.add(new Integer(318),
        FormatterClosedException_.k(""));
    instance.add(new Integer(319),
        FormatterClosedException_.k(""));
    instance.add(new Integer(320),
        FormatterClosedException_.k(""));
    instance.add(new Integer(321),
        FormatterClosedException_.k(""));
    instance.add(new Integer(322),
        FormatterClosedException_.k(""));
    instance.add(new Integer(323),
        FormatterClosedException_.k(""));
    instance.add(new Integer(324),
        FormatterClosedException_.k(""));
    instance.add(new Integer(325),
        FormatterClosedException_.k(""));
    instance.add(new Integer(326),
        FormatterClosedException_.k(""));
    instance.add(new Integer(327),
        FormatterClosedException_.k(""));
    instance.add(new Integer(328),
        FormatterClosedException_.k(""));
    instance.add(new Integer(329),
        FormatterClosedException_.k(""));
    instance.add(new Integer(330),
        FormatterClosedException_.k(""));
    instance.add(new Integer(331),
        FormatterClosedException_.k(""));
    instance.add(new Integer(332),
        FormatterClosedException_.k(""));
    instance.add(new Integer(333),
        FormatterClosedException_.k(""));
    instance.add(new Integer(334),
        FormatterClosedException_.k(""));
    instance.add(new Integer(335),
        FormatterClosedException_.k(""));
    instance.add(new Integer(336),
        FormatterClosedException_.k(""));
    instance.add(new Integer(337),
        FormatterClosedException_.k(""));
    instance.add(new Integer(338),
        FormatterClosedException_.k(""));
    instance.add(new Integer(339),
        FormatterClosedException_.k(""));
    instance.add(new Integer(340),
        FormatterClosedException_.k(""));
    instance.add(new Integer(341),
        FormatterClosedException_.k(""));
    instance.add(new Integer(342),
        FormatterClosedException_.k(""));
    instance.add(new Integer(343),
        FormatterClosedException_.k(""));
    instance.add(new Integer(344),
        FormatterClosedException_.k(""));
    instance.add(new Integer(345),
        FormatterClosedException_.k(""));
    instance.add(new Integer(346),
        FormatterClosedException_.k(""));
    instance.add(new Integer(347),
        FormatterClosedException_.k(""));
    instance.add(new Integer(348),
        FormatterClosedException_.k(""));
    instance.add(new Integer(349),
        FormatterClosedException_.k(""));
    instance.add(new Integer(350),
        FormatterClosedException_.k(""));
    instance.add(new Integer(351),
        FormatterClosedException_.k(""));
    instance.add(new Integer(352),
        FormatterClosedException_.k(""));
    instance.add(new Integer(353),
        FormatterClosedException_.k(""));
    instance.add(new Integer(354),
        FormatterClosedException_.k(""));
    instance.add(new Integer(355),
        FormatterClosedException_.k(""));
    instance.add(new Integer(356),
        FormatterClosedException_.k(""));
    instance.add(new Integer(357),
        FormatterClosedException_.k(""));
    instance.add(new Integer(358),
        FormatterClosedException_.k(""));
    instance.add(new Integer(359),
        FormatterClosedException_.k(""));
    instance.add(new Integer(360),
        FormatterClosedException_.k(""));
    instance.add(new Integer(361),
        FormatterClosedException_.k(""));
    instance.add(new Integer(362),
        FormatterClosedException_.k(""));
    instance.add(new Integer(363),
        FormatterClosedException_.k(""));
    instance.add(new Integer(364),
        FormatterClosedException_.k(""));
    instance.add(new Integer(365),
        FormatterClosedException_.k(""));
    instance.add(new Integer(366),
        FormatterClosedException_.k(""));
    instance.add(new Integer(367),
        FormatterClosedException_.k(""));
    instance.add(new Integer(368),
        FormatterClosedException_.k(""));
    instance.add(new Integer(369),
        FormatterClosedException_.k(""));
    instance.add(new Integer(370),
        FormatterClosedException_.k(""));
    instance.add(new Integer(371),
        FormatterClosedException_.k(""));
    instance.add(new Integer(372),
        FormatterClosedException_.k(""));
    instance.add(new Integer(373),
        FormatterClosedException_.k(""));
    instance.add(new Integer(374),
        FormatterClosedException_.k(""));
    instance.add(new Integer(375),
        FormatterClosedException_.k(""));
    instance.add(new Integer(376),
        FormatterClosedException_.k(""));
    instance.add(new Integer(377),
        FormatterClosedException_.k(""));
    // This is the last call, which brings the total to 165 add calls: 15 below 229 and 150 from
    // 229 to 378.
    instance.add(new Integer(378),
        FormatterClosedException_.k(""));
  }

  /**
   * Private, so no code outside this class can build a second table. The only instance is the
   * static one filled above.
   */
  private MessageTable() {
  }

  /**
   * Despite its name, returns the same shared object on every call and creates nothing. Any change
   * made through the returned table is seen by every other caller.
   */
  public static MessageTable newInstance() {
    return instance;
  }
}
