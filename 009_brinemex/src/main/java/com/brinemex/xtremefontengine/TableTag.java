package com.brinemex.xtremefontengine;

// A Java enum: the table handlers switch on it.
enum TableTag
{
	cmap, glyf, head, hhea, hmtx, loca, maxp, name, post, OS2, cvt,
	EBDT, EBLC, EBSC, fpgm, gasp, hdmx, kern, LTSH, prep, PCLT, VDMX,
	vhea, vmtx, CFF
}
