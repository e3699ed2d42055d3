#!/usr/bin/env python3
"""Stand-in for the swftools programs pdf2swf, png2swf, jpeg2swf, gif2swf and swfcombine, which Commander runs
from its modules folder (swftools has no Debian 12 package). It is no converter: it checks its inputs as the tools
do, prints the tools' kind of messages, and writes a small valid SWF file with one empty frame per converted PDF
page, picture or combined frame, so that Commander's code can go on and check the file.
Called as: swftools.py <tool> <the tool's arguments>."""
import re
import struct
import sys

VALUE_OPTIONS = {"-o", "-p", "-P", "-F", "-Q", "-T", "-s", "-j", "-b", "-t", "-r", "-X", "-Y", "-q"}


def parse(args):
    options, inputs = {}, []
    i = 0
    while i < len(args):
        a = args[i]
        if a in VALUE_OPTIONS and i + 1 < len(args):
            options[a] = args[i + 1]
            i += 2
            continue
        if a.startswith("-") and len(a) > 1:
            options[a] = True
        else:
            inputs.append(a)
        i += 1
    return options, inputs


def rect(width_px, height_px):
    xmax, ymax = int(width_px) * 20, int(height_px) * 20
    nbits = max(xmax.bit_length(), ymax.bit_length()) + 1
    bits = format(nbits, "05b") + format(0, "0%db" % nbits) + format(xmax, "0%db" % nbits) \
        + format(0, "0%db" % nbits) + format(ymax, "0%db" % nbits)
    bits += "0" * (-len(bits) % 8)
    return bytes(int(bits[k:k + 8], 2) for k in range(0, len(bits), 8))


def write_swf(path, frames, width, height, version):
    body = rect(width, height) + struct.pack("<HH", 12 << 8, frames)
    body += struct.pack("<H", (9 << 6) | 3) + b"\xff\xff\xff"       # SetBackgroundColor white
    body += struct.pack("<H", 1 << 6) * frames                       # ShowFrame
    body += b"\x00\x00"                                              # End
    data = b"FWS" + bytes([max(1, min(int(version), 255))]) + struct.pack("<I", 8 + len(body)) + body
    with open(path, "wb") as f:
        f.write(data)


def read(path):
    try:
        with open(path, "rb") as f:
            return f.read()
    except OSError:
        return None


def pdf_pages(data):
    count = len(re.findall(rb"/Type\s*/Page(?![a-zA-Z])", data))
    if count == 0:
        counts = [int(c) for c in re.findall(rb"/Count\s+(\d+)", data)]
        count = max(counts) if counts else 0
    return count


def picture_size(data):
    if data.startswith(b"\x89PNG"):
        return "png", struct.unpack(">II", data[16:24])
    if data.startswith(b"GIF8"):
        return "gif", struct.unpack("<HH", data[6:10])
    if data.startswith(b"\xff\xd8"):
        i = 2
        while i + 9 < len(data):
            if data[i] != 0xFF:
                i += 1
                continue
            marker = data[i + 1]
            if marker in (0xC0, 0xC1, 0xC2):
                h, w = struct.unpack(">HH", data[i + 5:i + 9])
                return "jpeg", (w, h)
            i += 2 + struct.unpack(">H", data[i + 2:i + 4])[0]
        return "jpeg", (1, 1)
    return None, None


def pdf2swf(options, inputs):
    if not inputs or "-o" not in options:
        print("Usage: pdf2swf [-options] file.pdf -o file.swf")
        return 1
    data = read(inputs[0])
    if data is None:
        print("FATAL   Couldn't open %s" % inputs[0])
        return 1
    if not data.startswith(b"%PDF"):
        print("ERROR   Couldn't read PDF file %s" % inputs[0])
        return 1
    total = pdf_pages(data) or 1
    pages = list(range(1, total + 1))
    if "-p" in options:
        wanted = int(re.sub(r"\D.*", "", str(options["-p"])) or 0)
        if wanted < 1 or wanted > total:
            print("ERROR   page %d not in range [1-%d]" % (wanted, total))
            return 1
        pages = [wanted]
    version = options.get("-T", 9)
    out = options["-o"]
    for p in pages:
        print("NOTICE  processing PDF page %d (612x792:0:0) (move:0:0)" % p)
    if "%" in out:
        for p in pages:
            write_swf(out.replace("%", str(p)), 1, 612, 792, version)
    else:
        write_swf(out, len(pages), 612, 792, version)
    return 0


def picture2swf(tool, options, inputs):
    kind = {"png2swf": "png", "jpeg2swf": "jpeg", "gif2swf": "gif"}[tool]
    if not inputs or "-o" not in options:
        print("Usage: %s [-options] file1.%s [file2...] -o file.swf" % (tool, kind))
        return 1
    width = height = 1
    for name in inputs:
        data = read(name)
        if data is None:
            print("Error: Couldn't open %s" % name)
            return 1
        found, size = picture_size(data)
        if found != kind:
            print("Error: %s is not a %s file" % (name, kind))
            return 1
        width, height = max(width, size[0]), max(height, size[1])
    write_swf(options["-o"], len(inputs), width, height, options.get("-T", 9))
    return 0


def swfcombine(options, inputs):
    frames = 0
    for name in inputs:
        data = read(name)
        if data is None or data[:3] not in (b"FWS", b"CWS"):
            print("Error: Couldn't read SWF file %s" % name)
            return 1
        frames += max(1, data.count(struct.pack("<H", 1 << 6)))
    write_swf(options.get("-o", "output.swf"), max(frames, 1), 612, 792, options.get("-T", 9))
    return 0


def main(argv):
    tool = argv[1]
    options, inputs = parse(argv[2:])
    if tool == "pdf2swf":
        return pdf2swf(options, inputs)
    if tool == "swfcombine":
        return swfcombine(options, inputs)
    return picture2swf(tool, options, inputs)


if __name__ == "__main__":
    sys.exit(main(sys.argv))
