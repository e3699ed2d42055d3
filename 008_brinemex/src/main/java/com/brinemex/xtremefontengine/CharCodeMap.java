/*
 * Builds one shared table during class initialization that pairs integer codes with integer
 * values, and returns that same object from every newInstance call. The static block adds one
 * entry for each code from 0x00 through 0xff, 256 in all, in ascending code order, through the add
 * method inherited from CffEncoding. The constructor is private, so only this class can create an
 * instance, and every caller reads the one table filled here. Many codes share the value 0, so a
 * value cannot always be traced back to a single code.
 */
package com.brinemex.xtremefontengine;

class CharCodeMap extends CffEncoding {
 /**
  * Assigned once in the static block below. Because the field is final it cannot be replaced after
  * class initialization, and every caller of newInstance receives this reference.
  */
 private static final CharCodeMap instance;
 
 static {
  // The JVM runs this block once, when the class is initialized, and other threads wait for it to
  // finish, so callers of newInstance from outside see every entry added.
  instance = new CharCodeMap();
  // Codes 0x00 through 0x1f all map to 0. No other value in the table is shared by more than one
  // code, while 0 also goes to 0x23, 0x40, the block 0x7f to 0xa0 and several single codes further
  // down.
  instance.add(new Integer(0x0000), new Integer(0));
  instance.add(new Integer(0x0001), new Integer(0));
  instance.add(new Integer(0x0002), new Integer(0));
  instance.add(new Integer(0x0003), new Integer(0));
  instance.add(new Integer(0x0004), new Integer(0));
  instance.add(new Integer(0x0005), new Integer(0));
  instance.add(new Integer(0x0006), new Integer(0));
  instance.add(new Integer(0x0007), new Integer(0));
  instance.add(new Integer(0x0008), new Integer(0));
  instance.add(new Integer(0x0009), new Integer(0));
  instance.add(new Integer(0x000a), new Integer(0));
  instance.add(new Integer(0x000b), new Integer(0));
  instance.add(new Integer(0x000c), new Integer(0));
  instance.add(new Integer(0x000d), new Integer(0));
  instance.add(new Integer(0x000e), new Integer(0));
  instance.add(new Integer(0x000f), new Integer(0));
  instance.add(new Integer(0x0010), new Integer(0));
  instance.add(new Integer(0x0011), new Integer(0));
  instance.add(new Integer(0x0012), new Integer(0));
  instance.add(new Integer(0x0013), new Integer(0));
  instance.add(new Integer(0x0014), new Integer(0));
  instance.add(new Integer(0x0015), new Integer(0));
  instance.add(new Integer(0x0016), new Integer(0));
  instance.add(new Integer(0x0017), new Integer(0));
  instance.add(new Integer(0x0018), new Integer(0));
  instance.add(new Integer(0x0019), new Integer(0));
  instance.add(new Integer(0x001a), new Integer(0));
  instance.add(new Integer(0x001b), new Integer(0));
  instance.add(new Integer(0x001c), new Integer(0));
  instance.add(new Integer(0x001d), new Integer(0));
  instance.add(new Integer(0x001e), new Integer(0));
  instance.add(new Integer(0x001f), new Integer(0));
  // 0x20 is the only code mapped to 1.
  instance.add(new Integer(0x0020), new Integer(1));
  // From here on, the values 229 through 378 are each used exactly once and rise with the code,
  // with no gaps. Codes that break off this run take either 0 or a value below 229. Example: 0x21
  // gives 229 and 0x22 gives 230, then 0x23 drops out with 0, and 0x24 resumes the run at 231.
  instance.add(new Integer(0x0021), new Integer(229));
  instance.add(new Integer(0x0022), new Integer(230));
  instance.add(new Integer(0x0023), new Integer(0));
  instance.add(new Integer(0x0024), new Integer(231));
  instance.add(new Integer(0x0025), new Integer(232));
  instance.add(new Integer(0x0026), new Integer(233));
  instance.add(new Integer(0x0027), new Integer(234));
  instance.add(new Integer(0x0028), new Integer(235));
  instance.add(new Integer(0x0029), new Integer(236));
  instance.add(new Integer(0x002a), new Integer(237));
  instance.add(new Integer(0x002b), new Integer(238));
  // 0x2c, 0x2d and 0x2e step outside the run with 13, 14 and 15. The run continues at 239 on 0x30,
  // after the 238 on 0x2b.
  instance.add(new Integer(0x002c), new Integer(13));
  instance.add(new Integer(0x002d), new Integer(14));
  instance.add(new Integer(0x002e), new Integer(15));
  // 0x2f takes 99, another value outside the ascending run.
  instance.add(new Integer(0x002f), new Integer(99));
  // 0x30 through 0x39 form an unbroken ten-value stretch from 239 to 248, where the value equals
  // 239 plus (code minus 0x30). For example, 0x35 gives 239 + 5 = 244.
  instance.add(new Integer(0x0030), new Integer(239));
  instance.add(new Integer(0x0031), new Integer(240));
  instance.add(new Integer(0x0032), new Integer(241));
  instance.add(new Integer(0x0033), new Integer(242));
  instance.add(new Integer(0x0034), new Integer(243));
  instance.add(new Integer(0x0035), new Integer(244));
  instance.add(new Integer(0x0036), new Integer(245));
  instance.add(new Integer(0x0037), new Integer(246));
  instance.add(new Integer(0x0038), new Integer(247));
  instance.add(new Integer(0x0039), new Integer(248));
  // 0x3a and 0x3b take 27 and 28, outside the run, which resumes at 249 on 0x3c.
  instance.add(new Integer(0x003a), new Integer(27));
  instance.add(new Integer(0x003b), new Integer(28));
  instance.add(new Integer(0x003c), new Integer(249));
  instance.add(new Integer(0x003d), new Integer(250));
  instance.add(new Integer(0x003e), new Integer(251));
  instance.add(new Integer(0x003f), new Integer(252));
  // 0x40 maps to 0. It sits between 252 on 0x3f and 253 on 0x41, so the value run has no hole even
  // though a code is skipped.
  instance.add(new Integer(0x0040), new Integer(0));
  // 0x41 through 0x45 take 253 to 257. The run only advances on codes that get a run value, so
  // 0x46 to 0x48, all at 0, leave 0x49 with the next value, 258.
  instance.add(new Integer(0x0041), new Integer(253));
  instance.add(new Integer(0x0042), new Integer(254));
  instance.add(new Integer(0x0043), new Integer(255));
  instance.add(new Integer(0x0044), new Integer(256));
  instance.add(new Integer(0x0045), new Integer(257));
  instance.add(new Integer(0x0046), new Integer(0));
  instance.add(new Integer(0x0047), new Integer(0));
  instance.add(new Integer(0x0048), new Integer(0));
  instance.add(new Integer(0x0049), new Integer(258));
  instance.add(new Integer(0x004a), new Integer(0));
  instance.add(new Integer(0x004b), new Integer(0));
  // 0x4c to 0x4f continue at 259 to 262, after 0x4a and 0x4b take 0.
  instance.add(new Integer(0x004c), new Integer(259));
  instance.add(new Integer(0x004d), new Integer(260));
  instance.add(new Integer(0x004e), new Integer(261));
  instance.add(new Integer(0x004f), new Integer(262));
  instance.add(new Integer(0x0050), new Integer(0));
  instance.add(new Integer(0x0051), new Integer(0));
  instance.add(new Integer(0x0052), new Integer(263));
  instance.add(new Integer(0x0053), new Integer(264));
  instance.add(new Integer(0x0054), new Integer(265));
  instance.add(new Integer(0x0055), new Integer(0));
  instance.add(new Integer(0x0056), new Integer(266));
  // 0x57 and 0x58 take 109 and 110, outside the run, so 0x59 continues at 267 straight after the
  // 266 on 0x56.
  instance.add(new Integer(0x0057), new Integer(109));
  instance.add(new Integer(0x0058), new Integer(110));
  instance.add(new Integer(0x0059), new Integer(267));
  instance.add(new Integer(0x005a), new Integer(268));
  instance.add(new Integer(0x005b), new Integer(269));
  instance.add(new Integer(0x005c), new Integer(0));
  // 0x5d through 0x7e is the longest unbroken stretch, where the value equals 270 plus (code minus
  // 0x5d). For example, 0x7e gives 270 + 33 = 303.
  instance.add(new Integer(0x005d), new Integer(270));
  instance.add(new Integer(0x005e), new Integer(271));
  instance.add(new Integer(0x005f), new Integer(272));
  instance.add(new Integer(0x0060), new Integer(273));
  instance.add(new Integer(0x0061), new Integer(274));
  instance.add(new Integer(0x0062), new Integer(275));
  instance.add(new Integer(0x0063), new Integer(276));
  instance.add(new Integer(0x0064), new Integer(277));
  instance.add(new Integer(0x0065), new Integer(278));
  instance.add(new Integer(0x0066), new Integer(279));
  instance.add(new Integer(0x0067), new Integer(280));
  instance.add(new Integer(0x0068), new Integer(281));
  instance.add(new Integer(0x0069), new Integer(282));
  instance.add(new Integer(0x006a), new Integer(283));
  instance.add(new Integer(0x006b), new Integer(284));
  instance.add(new Integer(0x006c), new Integer(285));
  instance.add(new Integer(0x006d), new Integer(286));
  instance.add(new Integer(0x006e), new Integer(287));
  instance.add(new Integer(0x006f), new Integer(288));
  instance.add(new Integer(0x0070), new Integer(289));
  instance.add(new Integer(0x0071), new Integer(290));
  instance.add(new Integer(0x0072), new Integer(291));
  instance.add(new Integer(0x0073), new Integer(292));
  instance.add(new Integer(0x0074), new Integer(293));
  instance.add(new Integer(0x0075), new Integer(294));
  instance.add(new Integer(0x0076), new Integer(295));
  instance.add(new Integer(0x0077), new Integer(296));
  instance.add(new Integer(0x0078), new Integer(297));
  instance.add(new Integer(0x0079), new Integer(298));
  instance.add(new Integer(0x007a), new Integer(299));
  instance.add(new Integer(0x007b), new Integer(300));
  instance.add(new Integer(0x007c), new Integer(301));
  instance.add(new Integer(0x007d), new Integer(302));
  instance.add(new Integer(0x007e), new Integer(303));
  // 0x7f through 0xa0, 34 codes in all, map to 0. The run picks up again at 304 on 0xa1.
  instance.add(new Integer(0x007f), new Integer(0));
  instance.add(new Integer(0x0080), new Integer(0));
  instance.add(new Integer(0x0081), new Integer(0));
  instance.add(new Integer(0x0082), new Integer(0));
  instance.add(new Integer(0x0083), new Integer(0));
  instance.add(new Integer(0x0084), new Integer(0));
  instance.add(new Integer(0x0085), new Integer(0));
  instance.add(new Integer(0x0086), new Integer(0));
  instance.add(new Integer(0x0087), new Integer(0));
  instance.add(new Integer(0x0088), new Integer(0));
  instance.add(new Integer(0x0089), new Integer(0));
  instance.add(new Integer(0x008a), new Integer(0));
  instance.add(new Integer(0x008b), new Integer(0));
  instance.add(new Integer(0x008c), new Integer(0));
  instance.add(new Integer(0x008d), new Integer(0));
  instance.add(new Integer(0x008e), new Integer(0));
  instance.add(new Integer(0x008f), new Integer(0));
  instance.add(new Integer(0x0090), new Integer(0));
  instance.add(new Integer(0x0091), new Integer(0));
  instance.add(new Integer(0x0092), new Integer(0));
  instance.add(new Integer(0x0093), new Integer(0));
  instance.add(new Integer(0x0094), new Integer(0));
  instance.add(new Integer(0x0095), new Integer(0));
  instance.add(new Integer(0x0096), new Integer(0));
  instance.add(new Integer(0x0097), new Integer(0));
  instance.add(new Integer(0x0098), new Integer(0));
  instance.add(new Integer(0x0099), new Integer(0));
  instance.add(new Integer(0x009a), new Integer(0));
  instance.add(new Integer(0x009b), new Integer(0));
  instance.add(new Integer(0x009c), new Integer(0));
  instance.add(new Integer(0x009d), new Integer(0));
  instance.add(new Integer(0x009e), new Integer(0));
  instance.add(new Integer(0x009f), new Integer(0));
  instance.add(new Integer(0x00a0), new Integer(0));
  // Between 0xa1 and 0xb8 the run advances from 304 to 318, only on entries that take run values.
  // Zeros fall on 0xa4, 0xa5, 0xab, 0xad, 0xae, 0xb0, 0xb1, 0xb4 and 0xb5, and then on 0xb9 to
  // 0xbb.
  instance.add(new Integer(0x00a1), new Integer(304));
  instance.add(new Integer(0x00a2), new Integer(305));
  instance.add(new Integer(0x00a3), new Integer(306));
  instance.add(new Integer(0x00a4), new Integer(0));
  instance.add(new Integer(0x00a5), new Integer(0));
  instance.add(new Integer(0x00a6), new Integer(307));
  instance.add(new Integer(0x00a7), new Integer(308));
  instance.add(new Integer(0x00a8), new Integer(309));
  instance.add(new Integer(0x00a9), new Integer(310));
  instance.add(new Integer(0x00aa), new Integer(311));
  instance.add(new Integer(0x00ab), new Integer(0));
  instance.add(new Integer(0x00ac), new Integer(312));
  instance.add(new Integer(0x00ad), new Integer(0));
  instance.add(new Integer(0x00ae), new Integer(0));
  instance.add(new Integer(0x00af), new Integer(313));
  instance.add(new Integer(0x00b0), new Integer(0));
  instance.add(new Integer(0x00b1), new Integer(0));
  instance.add(new Integer(0x00b2), new Integer(314));
  instance.add(new Integer(0x00b3), new Integer(315));
  instance.add(new Integer(0x00b4), new Integer(0));
  instance.add(new Integer(0x00b5), new Integer(0));
  instance.add(new Integer(0x00b6), new Integer(316));
  instance.add(new Integer(0x00b7), new Integer(317));
  instance.add(new Integer(0x00b8), new Integer(318));
  instance.add(new Integer(0x00b9), new Integer(0));
  instance.add(new Integer(0x00ba), new Integer(0));
  instance.add(new Integer(0x00bb), new Integer(0));
  // 0xbc, 0xbd and 0xbe take 158, 155 and 163. These values are outside the run and not in
  // ascending order among themselves. 0xbf resumes the run at 319.
  instance.add(new Integer(0x00bc), new Integer(158));
  instance.add(new Integer(0x00bd), new Integer(155));
  instance.add(new Integer(0x00be), new Integer(163));
  instance.add(new Integer(0x00bf), new Integer(319));
  instance.add(new Integer(0x00c0), new Integer(320));
  instance.add(new Integer(0x00c1), new Integer(321));
  instance.add(new Integer(0x00c2), new Integer(322));
  instance.add(new Integer(0x00c3), new Integer(323));
  instance.add(new Integer(0x00c4), new Integer(324));
  instance.add(new Integer(0x00c5), new Integer(325));
  // 0xc6 and 0xc7 map to 0, so 0xc8 takes 326, straight after the 325 on 0xc5.
  instance.add(new Integer(0x00c6), new Integer(0));
  instance.add(new Integer(0x00c7), new Integer(0));
  instance.add(new Integer(0x00c8), new Integer(326));
  // 0xc9, 0xca and 0xcb take 150, 164 and 169, all outside the run.
  instance.add(new Integer(0x00c9), new Integer(150));
  instance.add(new Integer(0x00ca), new Integer(164));
  instance.add(new Integer(0x00cb), new Integer(169));
  // 0xcc through 0xff run unbroken from 327 to 378, where the value equals 327 plus (code minus
  // 0xcc). For example, 0xff gives 327 + 51 = 378, the largest value in the table.
  instance.add(new Integer(0x00cc), new Integer(327));
  instance.add(new Integer(0x00cd), new Integer(328));
  instance.add(new Integer(0x00ce), new Integer(329));
  instance.add(new Integer(0x00cf), new Integer(330));
  instance.add(new Integer(0x00d0), new Integer(331));
  instance.add(new Integer(0x00d1), new Integer(332));
  instance.add(new Integer(0x00d2), new Integer(333));
  instance.add(new Integer(0x00d3), new Integer(334));
  instance.add(new Integer(0x00d4), new Integer(335));
  instance.add(new Integer(0x00d5), new Integer(336));
  instance.add(new Integer(0x00d6), new Integer(337));
  instance.add(new Integer(0x00d7), new Integer(338));
  instance.add(new Integer(0x00d8), new Integer(339));
  instance.add(new Integer(0x00d9), new Integer(340));
  instance.add(new Integer(0x00da), new Integer(341));
  instance.add(new Integer(0x00db), new Integer(342));
  instance.add(new Integer(0x00dc), new Integer(343));
  instance.add(new Integer(0x00dd), new Integer(344));
  instance.add(new Integer(0x00de), new Integer(345));
  instance.add(new Integer(0x00df), new Integer(346));
  instance.add(new Integer(0x00e0), new Integer(347));
  instance.add(new Integer(0x00e1), new Integer(348));
  instance.add(new Integer(0x00e2), new Integer(349));
  instance.add(new Integer(0x00e3), new Integer(350));
  instance.add(new Integer(0x00e4), new Integer(351));
  instance.add(new Integer(0x00e5), new Integer(352));
  instance.add(new Integer(0x00e6), new Integer(353));
  instance.add(new Integer(0x00e7), new Integer(354));
  instance.add(new Integer(0x00e8), new Integer(355));
  instance.add(new Integer(0x00e9), new Integer(356));
  instance.add(new Integer(0x00ea), new Integer(357));
  instance.add(new Integer(0x00eb), new Integer(358));
  instance.add(new Integer(0x00ec), new Integer(359));
  instance.add(new Integer(0x00ed), new Integer(360));
  instance.add(new Integer(0x00ee), new Integer(361));
  instance.add(new Integer(0x00ef), new Integer(362));
  instance.add(new Integer(0x00f0), new Integer(363));
  instance.add(new Integer(0x00f1), new Integer(364));
  instance.add(new Integer(0x00f2), new Integer(365));
  instance.add(new Integer(0x00f3), new Integer(366));
  instance.add(new Integer(0x00f4), new Integer(367));
  instance.add(new Integer(0x00f5), new Integer(368));
  instance.add(new Integer(0x00f6), new Integer(369));
  instance.add(new Integer(0x00f7), new Integer(370));
  instance.add(new Integer(0x00f8), new Integer(371));
  instance.add(new Integer(0x00f9), new Integer(372));
  instance.add(new Integer(0x00fa), new Integer(373));
  instance.add(new Integer(0x00fb), new Integer(374));
  instance.add(new Integer(0x00fc), new Integer(375));
  instance.add(new Integer(0x00fd), new Integer(376));
  instance.add(new Integer(0x00fe), new Integer(377));
  instance.add(new Integer(0x00ff), new Integer(378));
 }

 /**
  * Private, so only the static block creates an instance and there is a single table.
  */
 private CharCodeMap() {
 }

 /**
  * Despite its name, this returns the shared instance built in the static block rather than a new
  * object, so every caller sees the same entries.
  */
 public static CharCodeMap newInstance() {
  return instance;
 }
}
