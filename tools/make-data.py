#!/usr/bin/env python3
# Makes the placeholder data files of the 240x320, 240x400, 320x480, 480x800 and 480x854 builds:
#   src/main/assets/scr320/..., src/main/assets/scr400/..., src/main/assets/scr480/...,
#   src/main/assets/scr800/... and src/main/assets/scr854/...
# The 320x480, 480x800 and 480x854 builds run the 320 build's game (their game class is the 320
# GameLogic, ported), so their data has the scr320 form. For 480x800 and 480x854 what is sized by the
# screen is made twice as large as for 240x400 and 240x427 (the same aspects): layer positions and boxes,
# GUI sprites, logo, backgrounds, the promotion data. For 320x480 what runs across the screen is made for
# 240 and widened by 320 / 240 (WIDTHS).
# Python 3 standard library only. Run from anywhere: python3 tools/make-data.py
# Each file is written in the plainest form its reader in the game parses; a self-check at the
# end parses every pack back with small readers written after the game's own.
#
# Common layouts (all integers little-endian):
#
# Pack "/N" (engine openPack / readSubPackOffsets / positionAtData):
#   u16 dataCount, u16 subpackCount (= 1), u16 subpackStart[1] (= 0),
#   u32 offset[dataCount + 1]      absolute byte positions in the file,
#   entries: entry i = bytes [offset[i], offset[i+1]); its first byte is the type byte (0 = plain,
#   >= 0x7F would mean LZMA), the data follows. An empty entry (no type byte) reads as byte[0].
#
# Sprite entry (sprite load, version 1503), flags 0x01001000 (pixel section, frame rects computed
# at load):
#   u16 1503, u32 flags,
#   modules:  u16 n, per module: u8 type (0xFE fill rect / 0xFF rect outline / 0xFD marker /
#             0x00 image), [u32 ARGB colour for 0xFE/0xFF], u8 w, u8 h   (u16 w,h with flag 0x10)
#   fmodules: u16 n, per fmodule: u8 module, s8 ox, s8 oy (s16 each with flag 0x400), u8 flags
#   frames:   u16 n, per frame: u8 fmodule count, u16 first fmodule
#   aframes:  u16 n, per aframe: u8 frame, u8 time, s8 ox, s8 oy, u8 flags
#   anims:    u16 n, per anim: u8 aframe count, u16 first aframe
#   pixel section: u16 0x8888, u8 palettes, u8 colours, palettes as u32 (B,G,R,A bytes),
#             u16 data format 0x5602 (I256), then per module s16 size (0: shape modules) and
#             the image's w * h palette indices (image modules)
#
# The generic sprite: 8 fill-rect modules (shades of the sprite's colour, alpha FF) and one black
# outline; fmodule 2k = fill k, 2k+1 = outline; frame f draws fmodules 2(f%8), 2(f%8)+1; 256 frames,
# 16 aframes (frame k, time 1), 64 anims sharing aframes 0..15, 16 palettes of one colour. So every
# frame, anim and palette index the game may use exists, and sprites differ by colour. The GUI
# sprites of the buttons that have no text (WORD_SPRITES) add a tenth module, the image of a word
# (I256: clear, white ink, black outline; 16 palettes of those 3 colours), drawn centred in every
# frame (fmodules 3k, 3k+1, 3k+2; frame f draws 3(f%8)..3(f%8)+2).
#
# Fonts (/5 entries 0..2 and their char map /5 entry 3, /CNFont, /CNFontSmall, the promotion
# screen's atlas in /dataIGP): copies of a console font of Debian's console-setup-linux, one glyph
# image per character (see "bitmap fonts" below).
#
# Text pack "/EN" ... (entry 0): u8 slot 0, u32 count, u32 end[count], UTF-8 bytes.
#
# Record list (/1 entries, /2, /3, level packs entry 0): records of
#   s16 type, s16 f1, s16 x, s16 y, s16 n, s16 payload[n]   (field k of a record = short k)
#
# Sound entry: a whole WAV file (RIFF, PCM 8 bit mono 8000 Hz, 60 ms of a sine tone).

import gzip
import math
import os
import struct
import sys
import zlib

ROOT = os.path.normpath(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..'))
ASSETS = os.path.join(ROOT, 'src', 'main', 'assets')


# ------------------------------------------------------------------------------------------------
# packs

def pack(entries):
    """entries: list of bytes (the entry data, without the type byte) or None (empty entry)."""
    n = len(entries)
    head = struct.pack('<HHH', n, 1, 0)
    pos = len(head) + 4 * (n + 1)
    offs = []
    body = b''
    for e in entries:
        offs.append(pos)
        if e is not None:
            chunk = b'\x00' + e
            body += chunk
            pos += len(chunk)
    offs.append(pos)
    return head + b''.join(struct.pack('<I', o) for o in offs) + body


def s16(*vals):
    return b''.join(struct.pack('<h', v) for v in vals)


# ------------------------------------------------------------------------------------------------
# sprites

def shade(rgb, k):
    """Shade k (0..7) of colour rgb: 0 is the colour itself, higher k lighter or darker."""
    r, g, b = (rgb >> 16) & 255, (rgb >> 8) & 255, rgb & 255
    f = [1.0, 0.8, 1.25, 0.65, 1.45, 0.5, 1.7, 0.35][k % 8]
    def c(v):
        return max(0, min(255, int(v * f) if f <= 1 else int(v + (255 - v) * (f - 1))))
    return (c(r) << 16) | (c(g) << 8) | c(b)


def sprite(rgb, w, h, ox=0, oy=0, frames=256, aframes=16, anims=64, palettes=16, word=None):
    """The generic placeholder sprite (see the header comment). word: the image of a word (rows of
    0 clear, 1 ink, 2 outline: word_image), drawn centred over the shape in every frame (a button
    that has no text of its own says with it what it does)."""
    wide = w > 255 or h > 255 or not (-128 <= ox <= 127 and -128 <= oy <= 127) or \
        not (-128 <= ox + w <= 127 and -128 <= oy + h <= 127)
    flags = 0x01001000 | (0x0410 if wide else 0)
    out = struct.pack('<HI', 1503, flags)
    size = (lambda a, b: struct.pack('<HH', a, b)) if wide else (lambda a, b: struct.pack('<BB', a, b))
    off = (lambda a, b: struct.pack('<hh', a, b)) if wide else (lambda a, b: struct.pack('<bb', a, b))
    mods = []
    for k in range(8):
        mods.append(b'\xfe' + struct.pack('<I', 0xFF000000 | shade(rgb, k)) + size(w, h))
    mods.append(b'\xff' + struct.pack('<I', 0xFF000000) + size(max(w - 1, 0), max(h - 1, 0)))
    images = []
    if word:
        mods.append(b'\x00' + size(len(word[0]), len(word)))
        images.append(bytes(v for r in word for v in r))
    out += struct.pack('<H', len(mods)) + b''.join(mods)
    fm = []
    for k in range(8):
        fm.append(struct.pack('<B', k) + off(ox, oy) + b'\x00')
        fm.append(struct.pack('<B', 8) + off(ox, oy) + b'\x00')
        if word:
            fm.append(struct.pack('<B', 9) + off(ox + (w - len(word[0])) // 2, oy + (h - len(word)) // 2) +
                      b'\x00')
    per = 3 if word else 2
    out += struct.pack('<H', len(fm)) + b''.join(fm)
    out += struct.pack('<H', frames) + b''.join(struct.pack('<BH', per, per * (f % 8)) for f in range(frames))
    out += struct.pack('<H', aframes) + b''.join(struct.pack('<BBbbB', a % frames, 1, 0, 0, 0)
                                                 for a in range(aframes))
    out += struct.pack('<H', anims) + b''.join(struct.pack('<BH', aframes, 0) for _ in range(anims))
    out += pixel_section(len(mods) - len(images), palettes, rgb, images)
    return out


def panel_edge_sprite(rgb, width, scale=1, frames=256, aframes=16, anims=64, palettes=16):
    """/145 entry 4 (sprites2[4]): the edges of the panels the games draw across the screen (320
    GameLogic.drawLabelWithFlags, 400 GameRunner.drawPanelStyled): frame 1 the top edge, frame 3
    the bottom one, each drawn at the screen's centre x and the edge's y, and the two cursors on
    them (anims 4 and 5, the 400 build's left and right panel cursors), set at the same point.
    Each edge is a bar as wide as the screen, centred on that point (4 high, its middle on the
    edge); the left cursor a short block at the bar's left end, the right one at its right end, in
    a lighter shade, so that no heading the panel writes is covered. The other frames draw the bar
    too; anim a draws aframe a % 16 (frame a % 16)."""
    h, cw, ch = 4 * scale, 12 * scale, 8 * scale
    out = struct.pack('<HI', 1503, 0x01001410)
    mods = [(0xFE, shade(rgb, 0), width, h), (0xFE, shade(rgb, 2), cw, ch),
            (0xFF, 0x000000, width - 1, h - 1), (0xFF, 0x000000, cw - 1, ch - 1)]
    out += struct.pack('<H', len(mods)) + b''.join(struct.pack('<BIHH', t, 0xFF000000 | c, w, hh)
                                                   for t, c, w, hh in mods)
    left, top = -(width // 2), -(h // 2)
    fm = [(0, left, top), (2, left, top),                                   # the edge
          (1, left, -(ch // 2)), (3, left, -(ch // 2)),                     # the left cursor
          (1, left + width - cw, -(ch // 2)), (3, left + width - cw, -(ch // 2))]     # the right one
    out += struct.pack('<H', len(fm)) + b''.join(struct.pack('<BhhB', m, x, y, 0) for m, x, y in fm)
    first = {4: 2, 5: 4}
    out += struct.pack('<H', frames) + b''.join(struct.pack('<BH', 2, first.get(f % 8, 0))
                                                for f in range(frames))
    out += struct.pack('<H', aframes) + b''.join(struct.pack('<BBbbB', a, 1, 0, 0, 0) for a in range(aframes))
    out += struct.pack('<H', anims) + b''.join(struct.pack('<BH', 1, a % aframes) for a in range(anims))
    out += pixel_section(len(mods), palettes, rgb)
    return out


def pixel_section(modules, palettes, rgb, images=()):
    """modules shape modules (no pixels), then the image modules' pixels `images` (I256). A sprite
    without images has one colour a palette (shade p of rgb); one with images (a word) three: clear,
    the ink (white) and its outline (black), the same in every palette."""
    colours = [[0x00000000, 0xFFFFFFFF, 0xFF000000] if images else [0xFF000000 | shade(rgb, p)]
               for p in range(palettes)]
    out = struct.pack('<HBB', 0x8888, palettes, len(colours[0]))
    for pal in colours:
        out += b''.join(struct.pack('<I', c) for c in pal)      # bytes B, G, R, A
    out += struct.pack('<H', 0x5602)
    out += b''.join(struct.pack('<h', 0) for _ in range(modules))
    out += b''.join(struct.pack('<h', len(px)) + px for px in images)
    return out


# ------------------------------------------------------------------------------------------------
# bitmap fonts: every font of the game (the sprite fonts of /5, the CN bitmap fonts, the promotion
# screen's atlas) is a copy of a console font of Debian's package console-setup-linux (PSF files
# in /usr/share/consolefonts, architecture-independent), read here with gzip and struct.
#
# A font spec is (PSF file, first row, end row): the rows of the font's cell that are kept, so one
# console font gives fonts of several line heights; a later build passes a larger console font
# (e.g. Uni2-Terminus16.psf.gz, 8x16) to the same functions.

FONT_DIR = '/usr/share/consolefonts'
FONT_PACKAGE = 'console-setup-linux'
# the characters every font holds: printable ASCII (the game's text and the numbers it builds)
ASCII = [chr(c) for c in range(32, 127)]
_PSF = {}


def read_psf(name):
    """The console font `name`: ({code point: rows of 0/1 pixels}, cell width, cell height).
    PSF 1 (magic 36 04) and PSF 2 (magic 72 b5 4a 86), with their Unicode tables."""
    if name in _PSF:
        return _PSF[name]
    path = os.path.join(FONT_DIR, name)
    if not os.path.exists(path):
        sys.exit('%s is missing: the fonts are copied from the Debian package %s '
                 '(apt-get install %s)' % (path, FONT_PACKAGE, FONT_PACKAGE))
    with gzip.open(path) as f:
        d = f.read()
    if d[:2] == b'\x36\x04':
        mode, h = d[2], d[3]
        n, w, size, off, table, wide = (512 if mode & 1 else 256), 8, h, 4, mode & 6, False
    else:
        assert d[:4] == b'\x72\xb5\x4a\x86', name
        _, _, off, flags, n, size, h, w = struct.unpack_from('<8I', d, 0)
        table, wide = flags & 1, True
    row_bytes = (w + 7) // 8
    cells = []
    for g in range(n):
        b = d[off + g * size:off + (g + 1) * size]
        cells.append([[(int.from_bytes(b[r * row_bytes:(r + 1) * row_bytes], 'big') >>
                        (row_bytes * 8 - 1 - x)) & 1 for x in range(w)] for r in range(h)])
    glyphs = {}
    p = off + n * size
    for g in range(n if table else 0):
        if wide:        # UTF-8 code points, 0xFE starts a sequence (skipped), 0xFF ends the glyph
            end = d.index(b'\xff', p)
            codes = [ord(c) for c in d[p:end].split(b'\xfe')[0].decode('utf-8')]
            p = end + 1
        else:           # u16 code points, 0xFFFE starts a sequence, 0xFFFF ends the glyph
            codes = []
            seq = False
            while True:
                u = struct.unpack_from('<H', d, p)[0]
                p += 2
                if u == 0xFFFF:
                    break
                seq = seq or u == 0xFFFE
                if not seq:
                    codes.append(u)
        for c in codes:
            glyphs.setdefault(c, cells[g])
    if not table:
        glyphs = dict(enumerate(cells))
    _PSF[name] = (glyphs, w, h)
    return _PSF[name]


# Characters the games' code writes as marks of their own, and the console font's glyph each is
# drawn with: '{' is the points mark that the price strings put before or after a score (320
# GameLogic.getPriceString, 400 GameRunner.formatPrice: the level's score, the total, the target),
# drawn as a gem, not as a brace.
MARKS = {'{': '\u2666'}


def font_cell(spec, ch):
    """The kept rows of the glyph of character ch (the font's replacement glyph if it has none;
    the glyph of its mark for the characters of MARKS)."""
    name, top, bottom = spec
    glyphs, w, h = read_psf(name)
    ch = MARKS.get(ch, ch)
    rows = glyphs.get(ord(ch)) or glyphs.get(0xFFFD) or glyphs[ord('?')]
    return [list(r) for r in rows[top:bottom]]


def font_size(spec):
    """(cell width, kept height) of a font spec."""
    name, top, bottom = spec
    return read_psf(name)[1], bottom - top


def ink_box(rows):
    """(x0, y0, x1, y1) of the set pixels of a glyph, or None for a blank one."""
    pts = [(x, y) for y, r in enumerate(rows) for x, v in enumerate(r) if v]
    if not pts:
        return None
    xs, ys = [x for x, _ in pts], [y for _, y in pts]
    return min(xs), min(ys), max(xs) + 1, max(ys) + 1


def outlined(rows):
    """The glyph one pixel larger on each side: 1 = ink, 2 = the ink's dark outline, 0 = clear."""
    h, w = len(rows), len(rows[0])
    out = [[0] * (w + 2) for _ in range(h + 2)]
    for y in range(h):
        for x in range(w):
            if rows[y][x]:
                for dy in (0, 1, 2):
                    for dx in (0, 1, 2):
                        if not out[y + dy][x + dx]:
                            out[y + dy][x + dx] = 2
    for y in range(h):
        for x in range(w):
            if rows[y][x]:
                out[y + 1][x + 1] = 1
    return out


def font_sprite(spec, rgb, chars=ASCII, gap=0, outline=0x000000, palettes=16, frames=256):
    """Font sprite (/5 entries 0..2), drawn one frame per character; returns (sprite, {char: frame}).
    Module 0 is a marker (0xFD, 0 x 0); each other module is the image of one glyph (type 0x00, its
    set pixels and their outline, I256 pixels: 0 clear, 1 the font's colour, 2 the outline).
    Frame 0 holds the metrics: fmodules (m0, 0, 0), (m0, 0, H), (m0, 0, H + gap) give the top
    offset 0, the line height H and the line gap. Frame f > 0 is a character: fmodule 0 is the
    marker at (advance, 0) (the advance the text code reads), the next one the glyph's image at its
    place in the cell. Frame 1 is the font's replacement glyph (what the char map gives a character
    it lacks); frames after the last character repeat it. Palette p (of `palettes`) colours the
    font in shade p of rgb (see shade), the outline in `outline`; colour 0 is clear."""
    width, height = font_size(spec)
    mods = [b'\xfd' + struct.pack('<BB', 0, 0)]
    pixels = [b'']
    fm = [(0, 0, 0), (0, 0, height), (0, 0, height + gap)]
    frame_list = [(3, 0)]
    frame_of = {}

    def add_glyph(ch):
        rows = font_cell(spec, ch)
        first = len(fm)
        fm.append((0, width, 0))
        box = ink_box(rows)
        if box:
            x0, y0, x1, y1 = box
            img = [r[x0:x1] for r in rows[y0:y1]]
            if outline is not None:
                img, x0, y0 = outlined(img), x0 - 1, y0 - 1
            mods.append(struct.pack('<BBB', 0, len(img[0]), len(img)))
            pixels.append(bytes(v for r in img for v in r))
            fm.append((len(mods) - 1, x0, y0))
        frame_list.append((len(fm) - first, first))

    add_glyph('\ufffd')
    for ch in chars:
        frame_of[ch] = len(frame_list)
        add_glyph(ch)
    assert len(mods) <= 256 and len(frame_list) <= frames
    frame_list += [frame_list[1]] * (frames - len(frame_list))
    out = struct.pack('<HI', 1503, 0x01001000)
    out += struct.pack('<H', len(mods)) + b''.join(mods)
    out += struct.pack('<H', len(fm)) + b''.join(struct.pack('<BbbB', m, x, y, 0) for m, x, y in fm)
    out += struct.pack('<H', len(frame_list)) + b''.join(struct.pack('<BH', c, f) for c, f in frame_list)
    out += struct.pack('<H', 1) + struct.pack('<BBbbB', 1, 1, 0, 0, 0)
    out += struct.pack('<H', 1) + struct.pack('<BH', 1, 0)
    colours = 2 if outline is None else 3
    out += struct.pack('<HBB', 0x8888, palettes, colours)
    for p in range(palettes):
        pal = [0x00000000, 0xFF000000 | shade(rgb, p)]
        if outline is not None:
            pal.append(0xFF000000 | outline)
        out += b''.join(struct.pack('<I', c) for c in pal)      # bytes B, G, R, A
    out += struct.pack('<H', 0x5602)
    out += b''.join(struct.pack('<h', len(px)) + px for px in pixels)
    return out, frame_of


def char_map(frame_of, buckets=128):
    """/5 entry 3, the fonts' char map (readArray short[]: header 0x19 = short[] of u16 with a u16
    length): [N, N x (code, frame) bucket heads, then per bucket with more codes (bucket, k,
    k x (code, frame))]. Character c is looked up in bucket c % N; a code not found there draws
    frame 1. A bucket no character falls in holds (its own number, frame 1)."""
    heads = [(b, 1) for b in range(buckets)]
    used = set()
    extra = {}
    for ch, frame in sorted(frame_of.items()):
        b = ord(ch) % buckets
        if b in used:
            extra.setdefault(b, []).append((ord(ch), frame))
        else:
            heads[b] = (ord(ch), frame)
            used.add(b)
    vals = [buckets] + [v for hd in heads for v in hd]
    for b in sorted(extra):
        vals += [b, len(extra[b])] + [v for pair in extra[b] for v in pair]
    return struct.pack('<BH', 0x19, len(vals)) + b''.join(struct.pack('<H', v) for v in vals)


# ------------------------------------------------------------------------------------------------
# text packs

def text_pack(strings):
    data = b''
    ends = []
    for s in strings:
        data += s.encode('utf-8')
        ends.append(len(data))
    return struct.pack('<BI', 0, len(strings)) + b''.join(struct.pack('<I', e) for e in ends) + data


# ------------------------------------------------------------------------------------------------
# sounds

def wav(freq, ms=60, rate=8000):
    n = rate * ms // 1000
    pcm = bytes(int(128 + 90 * math.sin(2 * math.pi * freq * i / rate)) for i in range(n))
    fmt = struct.pack('<HHIIHH', 1, 1, rate, rate, 1, 8)
    return b'RIFF' + struct.pack('<I', 4 + 8 + len(fmt) + 8 + len(pcm)) + b'WAVE' + \
        b'fmt ' + struct.pack('<I', len(fmt)) + fmt + b'data' + struct.pack('<I', len(pcm)) + pcm


def sound_pack(count):
    # sound k: a tone of 300 + 40 k Hz, so each differs
    return pack([wav(300 + 40 * k) for k in range(count)])


# ------------------------------------------------------------------------------------------------
# record lists

def record(rtype, x=0, y=0, fields=(), f1=0, n=None):
    """One record: type, f1, x, y, n, then the payload f5.. (padded with 0 to n shorts)."""
    fields = list(fields)
    if n is None:
        n = len(fields)
    fields += [0] * (n - len(fields))
    return s16(rtype, f1, x, y, n, *fields)


def records(recs):
    return b''.join(recs)


# ------------------------------------------------------------------------------------------------
# /1: UI layers, one record list per entry 0..46
#
# What the game reads (found in its layer accessors and their callers):
#   type 1 object (buttons, icons): f2,f3 x,y; f5 GUI sprite (/149 index); f6 frame; f7 anim, or
#       < 0 to draw frame f6; f8 palette (used when f9 == 1); f10 visible. Touch buttons take the
#       row's position and the sprite frame's size. Rows asserted as type 1 are listed in T1.
#   type 2 text box: f2,f3 x,y; f5,f6 w,h; f7 font; f8 palette; f9 horizontal align (0 left,
#       1 centre, 2 right); f10 vertical align; f12 mode (0 one line, 1 clipped, 2 wrapped).
#       Rows drawn as text boxes are listed in T2.
#   boxes read as x, y, w, h (f2, f3, f5, f6) by the layout code: BOX (type 0, never drawn).
#   GUI sprite table (layer 44 in scr320, 45 in scr400): rows 0..68, rows 1..33 (menus) and
#       36..68 (in game) say for each of the 33 GUI sprites: f6 load (1), f7 cache mode (0 none),
#       f8 palette mask (-1 all), f9..f11 options (0).
# Every other row is type 0 (never drawn). Each record carries 16 payload shorts (f5..f20).
# The same rows are read in both builds, except that the GUI table and the small button layer
# trade places (44 and 45).

T1 = [(26, 4), (8, 4), (24, 8), (25, 12), (27, 7), (28, 4), (25, 9), (27, 8), (28, 5), (24, 7),
      (25, 13), (27, 9), (28, 12), (34, 4), (5, 5), (34, 3), (26, 5), (4, 3), (4, 4), (2, 0),
      (2, 1), (18, 10), (19, 13), (32, 1), (4, 1), (24, 4), (5, 6), (24, 5), (5, 7), (25, 8),
      (8, 3), (25, 7), (25, 10), (25, 11), (27, 5), (27, 6), (28, 6), (28, 7), (28, 8), (28, 9),
      (28, 10), (28, 11), (8, 2), (8, 0), (8, 1), (8, 5), (26, 0), (26, 5), (6, 5), (6, 6), (6, 7)]
T1_BUTTONS = [1, 2, 3]          # rows of the small button layer (45 in scr320, 44 in scr400)
T2 = [(1, 0), (25, 16), (25, 17), (25, 18), (27, 11), (27, 12), (27, 13), (28, 17), (28, 18),
      (28, 19), (28, 20), (8, 6), (8, 7), (8, 8), (31, 0), (24, 10), (24, 11), (33, 2), (33, 3), (5, 2),
      (6, 2)]
BOX = [(8, 6), (8, 7), (8, 9), (8, 10), (25, 2), (25, 4), (26, 1), (27, 2), (28, 2), (34, 2),
       (24, 3), (5, 3), (5, 4), (6, 3), (6, 4), (24, 11), (33, 3)]
LAYERS = 47


# scr320: the carousels of the world and level lists (layers 24, 25, 27, 28) read their one type 13
# row: f3 the list's y, f5 and f6 the width and height of its touch area (centred across the screen:
# 320 initStats, 400 its twin read them as carouselWidth/carouselHeight), f7 the spacing of the items.
SCROLL_ROW = 21
SCROLL_LAYERS = [24, 25, 27, 28]


# scr320 also draws text boxes at these rows
T2_SCR320 = [(25, 15), (28, 15)]
# The board's HUD rows of layer 8 stand on the side they slide in from (the game's HUD intro): the
# score value (8, 7) and the timer (8, 8) above the board, the pause button (8, 3) below it.
# row -> y. scr320: the board covers design y 51..291; scr400: 119..359.
HUD_SCR320 = {(8, 7): 6, (8, 8): 26, (8, 3): 308}
HUD_SCR400 = {(8, 7): 84, (8, 8): 101, (8, 3): 376}
# scr480 (the scr320 game at 320x480): the scr320 rows' y scaled by 480 / 320, but the timer's, which
# stands in the HUD's box (8, 1) (y 28..48, as in scr320), centred in it.
HUD_SCR480 = {(8, 7): 9, (8, 8): 30, (8, 3): 462}
# scr800: the 320 game's board (30 px cells) stands at the screen's centre, design y 291..531; the rows
# stand as far from it as in scr320, at twice the size (the score and timer boxes 32 high, the pause
# button 40)
HUD_SCR800 = {(8, 7): 201, (8, 8): 241, (8, 3): 565}
# scr854: the same, the board at design y 318..558
HUD_SCR854 = {(8, 7): 228, (8, 8): 268, (8, 3): 592}
HUD = {'scr320': HUD_SCR320, 'scr400': HUD_SCR400, 'scr480': HUD_SCR480, 'scr800': HUD_SCR800,
       'scr854': HUD_SCR854}
# The board's pause button during play is the HUD's art: both games hide the row that slides in (8, 3)
# once the HUD's intro ends (320 changeState(19) and animateHud, 400 updateHudDistance) and draw no
# touch button on the board, while the button's tap stays at that row's place. Row 11 of layer 8 is
# that art: a "Pause" button where (8, 3) comes to rest (the same x: layer 8's type 1 rows stand three
# to a line, and (8, 3) and (8, 11) are its fourth and seventh), which the intro neither moves nor hides.
PAUSE_ART = (8, 11)
T1.append(PAUSE_ART)
for _rows in HUD.values():
    _rows[PAUSE_ART] = _rows[(8, 3)]
# Layer 8's row 0 is the board's background: the games set its sprite to the world's background (GUI
# sprites 1..8, screen-sized, drawn from their corner) and repaint the screen around the board from it
# at the row's position, so it stands at the screen's corner (every build).
BOARD_BACKGROUND = (8, 0)
# The level end's menu (320 changeMenu(31), 400 openPopup(31): "Level done", its entries at the
# screen's middle) paints its layer's visible rows (layer 31: renderFrame's setButtonState(menuId),
# 400 setButtonState(currentState)) over the screen before its panel and entries; the results
# (drawLevelSummary, 400 its twin: the medal, its line, the items' counts, at rows set from the
# screen's bottom) stay on the screen under them. Row 1 of layer 31 is the menu's backdrop: GUI
# sprite 0, the screens' background, which the results panels paint too (SCREEN_SPRITE), at the
# screen's corner, so that the menu's entries stand on it alone (every build). The menu's line of
# what the next level is (31, 0, drawHintText) is drawn after it.
LEVEL_END_BACKDROP = (31, 1)
T1.append(LEVEL_END_BACKDROP)
# The title's blinking prompt (1, 0) stands one text row higher than a layer's last text row: both games
# write string 388 on the screen's bottom line under it, and the panel drawn round the prompt would
# cross that line.
TITLE_PROMPT = (1, 0)
# Type 1 rows that stand apart from their layer's grid (three to a line, lines 28 or 34 apart from
# y 28), so that no heading or text line is under a button: (layer, row) -> (column, line).
PLACES = {
    # Free play's level list (320 initLevelSelect and its paint, 400 their twins): its pictures (the
    # level's stars, its item and the item's rating) beside its buttons (first three lines), clear of
    # the places where the places list has its buttons
    (25, 7): (1, 1), (25, 10): (1, 2), (25, 11): (2, 2),
}
# Layers whose grid stands lower (or higher) by so many pixels, per build. scr400: the titles of its
# screens (GameRunner.drawTextLine) end at y 30, where its grid's first line begins: the grids of
# their layers stand 4 lower (How to play 28, the places and level lists 24 and 25, Stats 5, the help
# pages 6, Awards 27, Quick play 34). scr320: the options menu's heading
# (its ring of seven entries, 320 buildMenu) begins at y 49, where its buttons (layer 4) end, and the
# level list's best score line (PLACES) at 77, 1 under its second line: they stand 4 higher, under
# the title that the screens show (drawLabel, ending at y 20).
GRID_SHIFT = {'scr400': {28: 4, 24: 4, 25: 4, 5: 4, 6: 4, 27: 4, 34: 4}, 'scr320': {4: -4, 25: -4}}
# Layers whose grid lines after the first stand lower by so many pixels, per build. The 320 game's
# addButton gives a button the touch area of its sprite (20 high) and 15 px on every side, edges
# included, and a tap goes to the first button added whose area holds it: buttons one above the
# other stand 36 apart, so that no button's area reaches another's sprite. The places list's Enter
# (24, 8, 320 initDestinationMenu: added before Prev, 24, 4) and the level list's Play (25, 12,
# resetLevelInfo: added before Next, 25, 9) stand on the second line, under them: lines 28 (scr320)
# and 34 (scr480) apart took the taps on Prev's and Next's lower part. (The 400 build's buttons get
# 7 px above and below; scr800 and scr854 have lines 68 apart and buttons 40 high.)
LINE_DOWN = {'scr320': {24: 8, 25: 8}, 'scr480': {24: 2, 25: 2}}
# Layers whose boxes (BOX) begin lower by so many pixels (and end where they did), per build. scr400:
# the help pages' heading stands at the top of their box (6, 4) (GameRunner's help pages draw it
# from headerRow): 8 lower, so that it stands clear of the buttons above it. Every build: Quick play's
# scores panel (34, 2), whose heading (320 paintRanking, 400 its twin) stands at its top, 24 lower, clear
# of its play and back buttons on the grid's first line; the level list's boxes (25, 2/4), whose three
# lines (best score, ...: 320 paintItemInfo, 400 its twin) stand a sixth, a half and five sixths down
# the box (25, 4), 42 lower, under its buttons' third line
BOX_DOWN = {'scr400': {6: 8, 34: 24, 25: 42}, 'scr320': {34: 24, 25: 42}, 'scr480': {34: 24, 25: 42},
            'scr800': {34: 24, 25: 42}, 'scr854': {34: 24, 25: 42}}
# Type 1 rows that a build's screens draw but never make a button nor read, per build: hidden (f10 =
# 0). scr400: its options screen (layer 4) has no ring buttons (GameRunner.showMenu adds only its back
# button, 65541 at (4, 1)), which the other builds' options have at (4, 3) and (4, 4). Every build:
# Quick play's scores screen draws its whole layer (34: 320 paintRanking, 400 its twin) and its touch
# buttons over it, play and back (34, 3/4) on its intro, back alone (65543 at (34, 4)) at Quick play's
# end (320 initRetryMenu, 400 its twin): its button rows show only as the buttons the screen makes
QUICK = [(34, 3), (34, 4)]
HIDDEN = {'scr400': [(4, 3), (4, 4)] + QUICK, 'scr320': QUICK, 'scr480': QUICK, 'scr800': QUICK, 'scr854': QUICK}


def layer_pack(height, gui_layer, button_layer, gui_sprites=None, centred=False, scroll=False,
               hud_rows=None, scale=1, words=None, width=None, grid_shift=None, hidden=(), box_down=None,
               line_down=None):
    # scale: positions and sizes (x, y, boxes, the carousel's steps) are made for a 240 x height
    # screen and multiplied by scale; hud_rows are in the scaled screen's pixels
    # width: the screen's width (default 240 * scale): what runs across the screen (x, the text
    # rows' and boxes' widths, the carousel's spacing) is made for 240 and multiplied by width / 240
    # gui_sprites: the GUI sprites type 1 rows may name (default: any of the 33). The game (both builds)
    # unloads GUI sprites 1..18 (world backgrounds and world icons) and 9, 10, 21 outside their
    # screens, so its rows name only sprites that stay loaded; the builds leave out the wide menu
    # entry sprite too (MENU_SPRITE), so the rows' buttons keep their places and sizes, and the
    # screens' background (SCREEN_SPRITE), but in the level end menu's backdrop (LEVEL_END_BACKDROP).
    # words: (layer, row) -> the GUI sprite of the rows of the buttons that have no text (see
    # WORD_SPRITES); the other rows name none of those sprites
    # grid_shift: layer -> pixels its grid of type 1 rows stands lower (GRID_SHIFT); hidden: the type 1
    # rows drawn hidden (f10 = 0); box_down: layer -> pixels its boxes begin lower (BOX_DOWN);
    # line_down: layer -> pixels its grid's lines after the first stand lower (LINE_DOWN)
    if gui_sprites is None:
        gui_sprites = list(range(33))
    words = words or {}
    width = width or 240 * scale
    margin = 8 * width // 240              # the text rows' and boxes' left and right margin
    plain = [k for k in gui_sprites if k not in words.values()]
    t1 = set(T1) | {(button_layer, r) for r in T1_BUTTONS}
    t2 = set(T2) | (set(T2_SCR320) if scroll else set())
    box = set(BOX)
    entries = []
    for layer in range(LAYERS):
        if layer == gui_layer:
            recs = [record(0, fields=[0, 1, 0, -1, 0, 0, 0], n=16) if 1 <= r <= 33 or 36 <= r <= 68
                    else record(0, n=16) for r in range(69)]
            entries.append(records(recs))
            continue
        used = [r for (l, r) in t1 | t2 | box if l == layer]
        if scroll and layer in SCROLL_LAYERS:
            used.append(SCROLL_ROW)
        count = max(used + [11]) + 1
        b1 = sorted(r for (l, r) in t1 if l == layer)
        b2 = sorted(r for (l, r) in t2 if l == layer and (l, r) not in t1)
        recs = []
        for r in range(count):
            if (layer, r) in t1:
                col, line = PLACES.get((layer, r), (b1.index(r) % 3, b1.index(r) // 3))
                x = 8 + col * 78
                y = 28 + line * (28 if height == 320 else 34) + (grid_shift or {}).get(layer, 0)
                if line:
                    y += (line_down or {}).get(layer, 0)
                if centred:     # the row's position is the centre of its 60 x 20 GUI sprite
                    x, y = x + 30, y + 10
                x, y = x * width // 240, y * scale
                if hud_rows and (layer, r) in hud_rows:
                    y = hud_rows[(layer, r)]
                if (layer, r) in (BOARD_BACKGROUND, LEVEL_END_BACKDROP):
                    x, y = 0, 0
                sprite_id = gui_sprites[(layer * 7 + r) % 33 % len(gui_sprites)]
                if (layer, r) in words:
                    sprite_id = words[(layer, r)]
                elif sprite_id in words.values() or sprite_id == SCREEN_SPRITE:
                    k = (layer * 7 + r) % len(plain)
                    sprite_id = plain[k] if plain[k] != SCREEN_SPRITE else plain[(k + 1) % len(plain)]
                if (layer, r) == LEVEL_END_BACKDROP:
                    sprite_id = SCREEN_SPRITE
                recs.append(record(1, x, y, [sprite_id, 0, -1, 0, 0, int((layer, r) not in hidden)], n=16))
            elif (layer, r) in t2:
                k = b2.index(r)
                y = (height - 28 - (len(b2) - 1 - k) * 18) * scale
                if (layer, r) == TITLE_PROMPT:
                    y -= 18 * scale
                if hud_rows and (layer, r) in hud_rows:
                    y = hud_rows[(layer, r)]
                recs.append(record(2, margin, y, [width - 2 * margin, 16 * scale, 0, 0, 1, 1, 0, 0], n=16))
            elif (layer, r) in box:
                down = (box_down or {}).get(layer, 0)
                recs.append(record(0, margin, (48 + down) * scale, [width - 2 * margin, (height - 110 - down) * scale],
                                   n=16))
            elif scroll and layer in SCROLL_LAYERS and r == SCROLL_ROW:
                recs.append(record(13, 0, height // 2 * scale, [width, 60 * scale, 80 * width // 240], n=16))
            else:
                recs.append(record(0, n=16))
        entries.append(records(recs))
    return pack(entries)


# ------------------------------------------------------------------------------------------------
# /2: particle definitions (entry 0): 16 groups (type 2 records, payload 3 shorts), no emitters,
# so every group index the game spawns exists and adds nothing.

def particle_pack():
    return pack([records([record(2, fields=[0, 0, 0]) for _ in range(16)])])


# ------------------------------------------------------------------------------------------------
# /3: tutorial table (entry 0): one type 3 row (tutorial 0, level -1: fires on no level), no steps.

def map_pack():
    return pack([records([record(3, fields=[0, -1])])])


# ------------------------------------------------------------------------------------------------
# Level packs /6 ... /125 (level 0 ... 119)
#   entry 0: record list: type 2 rules (f5 kind 0 = plain, f6 moves - 1, f7 smallest group 3,
#            f8 overlap 0), type 3 target score (f5; scr400: the score that ends the level, 30 for
#            level 0, so a few matches win it). No collectibles (type 17). Type 4, the time limit (f5
#            seconds, refilled by the score): 30 for level 75 (quick play's), 300 for the others; every
#            level has one, as the loader resets the level's clocks there and the limit holds until the
#            next type 4 (a level without one would keep quick play's spent time).
#   entry 1: 64 u16 board cells, row by row (8 x 8): tile colours 0..5, no three in a line.
#   entry 2: one u16 (-1): fewer than 64 entries is the game's "dummy path" (no paths).

def board(level):
    seed = 12345 + level * 7919
    cells = []
    for i in range(64):
        r, c = divmod(i, 8)
        while True:
            seed = (seed * 1103515245 + 12345) & 0x7FFFFFFF
            v = (seed >> 16) % 6
            if c >= 2 and cells[i - 1] == v and cells[i - 2] == v:
                continue
            if r >= 2 and cells[i - 8] == v and cells[i - 16] == v:
                continue
            break
        cells.append(v)
    return cells


# scr320, scr400: type 7 holds the level's refill parameters, read by number from 5 (field k = parameter
# k + 5): 6..10 the shares (in %) of the refill pickers (auto, semi, would, future, useless), 11 the
# rock chance, 12 the most rocks, 15..24 the pickers' tiers, 26 the countdown, 27 the bomb count.
# Every new gem comes from the "useless" picker, which picks a colour that makes no match.
LEVEL_PARAMS = [0] * 23
LEVEL_PARAMS[10 - 5] = 100


QUICK_PLAY, QUICK_PLAY_SECONDS, LEVEL_SECONDS = 75, 30, 300


def level_pack(level, params=False):
    moves = 25 + level % 11
    target = 1000 + 100 * level
    if params:
        target = 30 + 100 * level
    recs = [record(2, fields=[0, moves - 1, 3, 0]), record(3, fields=[target])]
    if params:
        recs.append(record(7, fields=LEVEL_PARAMS))
    recs.append(record(4, fields=[QUICK_PLAY_SECONDS if level == QUICK_PLAY else LEVEL_SECONDS]))
    rules = records(recs)
    return pack([rules, s16(*board(level)), s16(-1)])


# ------------------------------------------------------------------------------------------------
# sprite packs: (pack, [(colour, w, h, centred)]). Sizes: tiles and pieces 28 x 28 (board cells
# are 30 px), GUI sprites 60 x 20 (buttons), backgrounds the screen's size, the logo centred.

HUES = [0xE53935, 0x43A047, 0x1E88E5, 0xFDD835, 0x8E24AA, 0xFB8C00, 0x00ACC1, 0x6D4C41,
        0xD81B60, 0x7CB342, 0x3949AB, 0xC0CA33, 0x5E35B1, 0xF4511E, 0x00897B, 0x546E7A]


def hue(k):
    return shade(HUES[k % 16], (k // 16) % 8)


MENU_SPRITE = 27
MENU_WIDTH = 120
# GUI sprite 0 is a screen's background (see sprite_packs); no layer row names it but the level end
# menu's backdrop (LEVEL_END_BACKDROP)
SCREEN_SPRITE = 0

# The buttons that have no text of their own: touch buttons with ids 65536 and up, which both games
# draw as their GUI sprite alone (320 GameLogic.drawMenus, 400 GameRunner). Each kind has a GUI sprite
# of its own with its word drawn into every frame (sprite, word_image), and their layer rows name it:
# 65541 back, 65537 and 65538 the lists' and pages' previous and next (in the options and language
# menus' rings 65537 brings the next entries in), 65539 and 65540 the main menu's guide (state 17, as
# the pause menu's Guide) and quit, 65536 (the board) and 65544 (the level intro) the pause menu.
# The sprites are GUI sprites that no code draws by number and that are loaded wherever their buttons
# show: 20, 28, 29 and 32 are never unloaded; the games unload 9, 10 and 21 only in their in-game set
# (9 after a world's transition, 10 in the promotion screen and the transition, 21 in the
# transition), so 9 serves quick play, 21 the main menu and 10 the board and the level intro.
WORD_SPRITES = {'Back': 20, 'Prev': 28, 'Next': 32, 'Play': 9, 'Quit': 21, 'Pause': 10, 'Guide': 29}


def word_rows(button_layer, build):
    """(layer, row) -> word of each row that a build makes a touch button with no text (320
    GameLogic.buildMenu, initStatsMenu, initDestinationMenu, resetLevelInfo, initLevelSelect,
    initLevelIntro, setPanelOpen/resetIgLayer, initRetryMenu (quick play's scores, 34),
    initBoardScreen (28), initLayout (the help pages, 6); 400 GameRunner's counterparts)."""
    rows = {(2, 0): 'Guide', (2, 1): 'Quit', (4, 1): 'Back', (8, 3): 'Pause', (26, 5): 'Pause',
            PAUSE_ART: 'Pause',
            (18, 10): 'Back', (19, 13): 'Back', (32, 1): 'Back',
            (24, 7): 'Back', (24, 4): 'Prev', (24, 5): 'Next',
            (25, 13): 'Back', (25, 8): 'Prev', (25, 9): 'Next',
            (34, 3): 'Play', (34, 4): 'Back',
            (28, 12): 'Back', (28, 4): 'Prev', (28, 5): 'Next',
            (6, 7): 'Back', (6, 5): 'Prev', (6, 6): 'Next',
            (button_layer, 1): 'Back', (button_layer, 2): 'Next', (button_layer, 3): 'Prev'}
    if build == 'scr400':
        # the stats pages (initSpecialRows); the awards (initLevel2)
        rows.update({(5, 7): 'Back', (5, 5): 'Prev', (5, 6): 'Next',
                     (27, 9): 'Back', (27, 7): 'Prev', (27, 8): 'Next'})
    else:
        # the stats pages (initStatsMenu); the options menu's ring (buildMenu); initLevelSelect
        rows.update({(5, 5): 'Back', (5, 6): 'Prev', (5, 7): 'Next', (4, 3): 'Next', (4, 4): 'Prev',
                     (27, 9): 'Back', (27, 7): 'Prev', (27, 8): 'Next'})
    return rows


def word_image(spec, word):
    """The word in the font of spec, cut to its ink, with the ink's outline round it: rows of 0
    (clear), 1 (ink) and 2 (outline), as outlined gives them."""
    cells = [font_cell(spec, ch) for ch in word]
    rows = [sum((c[y] for c in cells), []) for y in range(len(cells[0]))]
    x0, y0, x1, y1 = ink_box(rows)
    return outlined([r[x0:x1] for r in rows[y0:y1]])


def sprite_packs(height, centred=False, scale=1, width=None, font=None):
    # scale: the screen is 240 * scale wide (or width); the logo, GUI sprites and backgrounds grow with
    # it, the board's tiles and pieces keep their size (the game's cells are 30 px in every build)
    # centred: small sprites (tiles, icons, GUI buttons, particles) are drawn around their anchor,
    # as both games place them (touch buttons and board cells are measured from the centre).
    # font: the font spec of the words of the GUI sprites in WORD_SPRITES (the build's font 0)
    def small(rgb, w, h, word=None):
        return sprite(rgb, w, h, -(w // 2), -(h // 2), word=word) if centred else \
            sprite(rgb, w, h, word=word)
    packs = {}
    # /145: 0 logo (drawn at the screen centre), 1 full-screen background, 2..7 loading/HUD
    width = width or 240 * scale
    packs[145] = [sprite(0xFFFFFF, 120 * scale, 60 * scale, -60 * scale, -30 * scale),
                  sprite(0x202840, width, height)] + \
        [sprite(hue(2 + k), 28, 28) for k in range(6)]
    # /145 entry 4 (sprites2[4]): the panels' edges and cursors (see panel_edge_sprite)
    packs[145][4] = panel_edge_sprite(hue(4), width, scale)
    # /145 entry 6 (sprites2[6]): the loading bar's marker, drawn at the bar's fill end, 20 above the
    # screen's bottom (320 drawProgressBar, 400 its twin): around that point, so that it stands whole
    packs[145][6] = small(hue(6), 28, 28)
    packs[146] = [small(hue(10 + k), 28, 28) for k in range(14)]      # sprites2[8..21]
    # sprites2[9]: the lightning chain's links, one anim per direction (the games' angleTo: 1..73)
    packs[146][1] = sprite(hue(11), 28, 28, *((-14, -14) if centred else ()), anims=74)
    packs[147] = [small(hue(30 + k), 28, 28) for k in range(23)]      # sprites2[22..44]
    # /148: 0 explosion, 1 and 2 backgrounds, 3 icons
    packs[148] = [small(0xFFA000, 28, 28), sprite(0x183018, width, height),
                  sprite(0x301818, width, height), small(0x80DEEA, 20, 20)]
    # GUI sprites (buttons 60 wide for 240: as much wider as the screen is)
    packs[149] = [small(hue(60 + k), 60 * width // 240, 20 * scale) for k in range(33)]
    # GUI sprite 27: the menus' entries (both games draw each menu entry and option toggle as its
    # frame 0, or 20, with the entry's text centred on it, over what the screen showed before):
    # as wide as the longest entry's text, so that each repaint covers the text it replaces
    packs[149][MENU_SPRITE] = small(hue(60 + MENU_SPRITE), MENU_WIDTH * width // 240, 20 * scale)
    if centred:
        # scr320: GUI sprites 1..8 are the world backgrounds, drawn from the screen's corner
        packs[149][1:9] = [sprite(shade(HUES[k], 4), width, height) for k in range(8)]
    # GUI sprite 0 (SCREEN_SPRITE): the background of the screens that both games paint from the
    # screen's corner (320 drawLayerZero, 400 its counterpart: the level end panels, the Quick play
    # scores, the Free play places, the help pages), screen-sized
    packs[149][SCREEN_SPRITE] = sprite(hue(60 + SCREEN_SPRITE), width, height)
    # the buttons that have no text: their sprites say what they do (see WORD_SPRITES)
    for word, k in WORD_SPRITES.items():
        packs[149][k] = small(hue(60 + k), 60 * width // 240, 20 * scale, word_image(font, word))
    packs[150] = [sprite(shade(HUES[k], 5), width, height) for k in range(8)]   # backgrounds
    packs[151] = [small(0xFFFFFF, 4, 4), small(0xFFEB3B, 4, 4)]      # particles
    return {k: pack(v) for k, v in packs.items()}


# The fonts of a build: font specs (see read_psf) for the sprite fonts 0, 1 and 2 of /5, the CN
# bitmap fonts /CNFont and /CNFontSmall, and the promotion screen's atlas. The 240-wide builds use
# Terminus 6 x 12: font 0 and /CNFont the whole cell (line height 12, as the old 10 + gap 2), the
# smaller fonts 1, 2 and /CNFontSmall its rows 1..11 (line height 11, as the old 9 + gap 2; row 0
# holds only the top of the backquote).
TERMINUS_12 = ('Uni2-Terminus12x6.psf.gz', 0, 12)
TERMINUS_11 = ('Uni2-Terminus12x6.psf.gz', 1, 12)
FONTS_240 = {'sprite': [TERMINUS_12, TERMINUS_11, TERMINUS_11], 'cn': TERMINUS_12,
             'cn_small': TERMINUS_11, 'promo': TERMINUS_12}
# the three sprite fonts' colours: 0 white, 1 yellow, 2 cyan
FONT_COLOURS = [0xFFFFFF, 0xFFEB3B, 0x80DEEA]


def font_pack(fonts, chars=ASCII):
    """/5: the three font sprites and their shared char map."""
    sprites = [font_sprite(spec, rgb, chars) for spec, rgb in zip(fonts['sprite'], FONT_COLOURS)]
    assert all(f == sprites[0][1] for _, f in sprites)
    return pack([data for data, _ in sprites] + [char_map(sprites[0][1])])


# ------------------------------------------------------------------------------------------------
# text: 512 strings per language; entry i says what string i is for where the game shows it,
# else its number. Strings the game parses keep their markers: 165, 184, 202 hold '*' (replaced
# by a number or name), 377..380 hold '#' (replaced by a count).

LANGS = ['EN', 'DE', 'FR', 'SP', 'IT', 'BR', 'PT', 'TR', 'RU', 'PL', 'SC']

LABELS = {
    73: 'More games', 382: 'VIP games', 347: 'Loading games',
    390: 'Loading', 61: 'Level info',
    134: 'Go to', 135: 'Level ', 137: 'Places', 138: 'Page ', 149: 'Lv ', 156: 'Stars',
    161: 'Locked', 167: 'Stage ', 169: 'Awards ', 170: 'Found ',
    # what a locked VIP place (320 the places list, 400 its twin) or VIP level (the level list's
    # info) needs: '*' is the experience level that unlocks it (unlockLevelsByExp), as the level end
    # writes the player's (149 + expLevel + 1)
    165: 'Needs Lv *',
    180: 'Level',
    # the level end's experience panel, by what the level unlocked (320 drawExpAward: a VIP level, a
    # world, none), and the collected item's panel (drawCollectableAward)
    142: 'New VIP level', 143: 'New world open', 144: 'No unlock', 173: 'Item collected',
    # the level intro's and the level goal screen's goal line in the levels that have no target score
    # (320 updateStatusText, buildMessage; their score line is 184, 202 below)
    185: 'Goal', 186: 'Goal', 187: 'Goal', 188: 'Goal',
    203: 'Goal', 204: 'Goal', 205: 'Goal', 206: 'Goal',
    # Quick play's (hardMode; 400 bonusActive) goal line in its intro (189) and its level goal
    # screen (201): the level ends when its time runs out and its score goes to the best scores
    189: 'Top score in time', 201: 'Top score in time',
    208: 'Note', 209: 'Note', 210: 'Note', 211: 'Note', 212: 'Note', 213: 'Note',
    # the word that rises over the board after a big line or chain (320 comboLevel, 400 scoreMultiplier:
    # the turn's lines score that many times their points): 344 two times, 345 three, 346 four or more
    344: 'Score x2', 345: 'Score x3', 346: 'Score x4+',
    # the level end's line over its menu (320 drawHintText, 400 drawHelpText): 383 while the next level
    # is locked (its Next level greyed), 384 at a world's last level
    383: 'Next level locked', 384: 'World done',
    376: 'Just now', 377: '# min ago', 378: '# hours ago', 379: '# days ago',
    380: '# weeks ago',
    # the blinking prompt to go on (the title's layer row 1, 0, the level intro and level end panels'
    # drawHeader, the level loading's wait) and the level end screens' left softkey (drawSoftkeys);
    # 78 their right softkey: a key or tap goes on there (320 updateRound, updateIdleRound); 388 the
    # line both games write on the title's and the main menu's bottom line
    77: 'Tap to go on', 78: 'Go on', 388: 'Footer',
    # the title of the screen Free play opens (320 drawMessageScreen, 400 its counterpart: the places'
    # list, state 9) and of the Quick play screen's best scores panel (320 paintRanking)
    132: 'Pick a place', 139: 'Best scores',
    # the level intro's goal line and the level goal screen's (a score level: '*' is the target
    # score, 320 updateStatusText/buildMessage, 400 textBuffer2)
    184: 'Goal *', 202: 'Goal *',
    # the game over popup's titles (320 gameOver, drawTipPopup; 400 startGame, drawAltPanel), the level
    # result's banner (free play, a level) (320 drawMessagePopup)
    145: 'Game over', 179: 'Game over', 146: 'Round over', 147: 'Level over',
    # the game over popup's line, 151 + the reason the 400 build gives (endReason): 0 the time ran
    # out, 1 no move is left, 2 a gem's countdown reached 0, 3 a piece reached its row or column (the
    # 320 build and its ports: actorIndex)
    151: 'Out of time', 152: 'No moves left', 153: 'Countdown over', 154: 'Board overrun',
    # the level list's medal line (320 paintItemInfo, 400 drawLevelInfo): 156 no medal yet, else
    # 157 + the level's best medal - 1
    156: 'No medal', 157: 'Medal 1', 158: 'Medal 2', 159: 'Medal 3', 160: 'Medal 4',
    # the question of state 24 (320 onEnterScreen, 400 its twin): Yes opens the promotion screen
    402: 'More games?',
    # the headings of the guide's pages 2, 3, 5 and 6 (tipTable rows 25, 26, 28, 29; page 4's is the
    # tips' title 351)
    281: 'Guide title 2', 282: 'Guide title 3', 283: 'Guide title 5', 284: 'Guide title 6',
    # the level end panels' title (320 drawLevelSummary, drawCollectableAward, drawExpAward) and
    # the summary's rows, each named after what the code writes on it (320 / 400): 105 the level's
    # score (bonusScore / awardAmount), 106 the total of the levels' scores (bestA / bonusValue), 104
    # the gems cleared (scoreValue / coinsValue), 107 the lines matched (nowTime / statValueB), 88 the
    # longest line (goalCountB / bestComboScore), 89 the longest chain of cascades (maxCombo /
    # gemsValue); 88 and 89 name the same records in the level info (highScores / boardScores
    # level * 3 + 1 and + 2), 163 its best score (+ 0); 214 the medal line with no medal (text
    # 215 + medal - 1; medals 1..4, updateCupAward)
    148: 'Results', 105: 'Score', 106: 'Total score', 104: 'Gems', 107: 'Lines', 88: 'Best line',
    89: 'Best chain', 163: 'Best score', 214: 'No medal',
    # the board's notice box (layer 8 row 6, 320 drawComboBar): a collectible found (title 140,
    # text 141) or an award won (title 183, the award's name)
    140: 'Item found', 141: 'New item', 183: 'Award won',
}

# Buttons and menu entries (the game draws a touch button's id < 65536 as its text: drawMenus),
# the states of the option toggles, and the menus' titles (entry 0 of each option list), as the
# handlers of both builds use them (320 GameLogic.changeMenu/handleSelection/applyCommonOption,
# 400 GameRunner.applyStateChange). Same ids in both builds, but for the language menu.
BUTTONS = {
    # main menu (optionsMain; optionsPause while no level is reached), title 0
    0: 'Main menu', 69: 'Continue', 131: 'Play', 1: 'New game', 10: 'Quick play',
    130: 'Free play', 5: 'Options', 73: 'More games', 382: 'VIP games',
    # options (a ring of entries; each toggle shows its state and a tap moves to the next one)
    20: 'Music on', 21: 'Music off', 18: 'Effects on', 19: 'Effects off',
    22: 'Vibrate on', 24: 'Vibrate menus', 23: 'Vibrate off',       # 24: not while playing
    126: 'Drag moves', 127: 'Tap moves', 128: 'Drag or tap',
    27: 'Tutorial on', 25: 'Tutorial off', 29: 'Hints on', 28: 'Hints off',
    # 4 opens the menu of 123 and 13 (titled 4); 6 the pages of the game's name and version, then
    # texts 291.. (320 drawMenuScreen)
    4: 'Rewards', 15: 'Reset data', 6: 'About', 404: 'Language',
    # rewards menu: 123 the found items (state 14, 320 drawItemPage: 'Locked' or 'Stage N' each,
    # 'Found N/28'), 13 the awards; reset question
    123: 'Items', 13: 'Awards', 14: 'Reset data?',
    # pause menu (32 opens the guide, state 17: the help pages 285.. and the tips, titled 32)
    35: 'Resume', 33: 'Level goal', 32: 'Guide', 36: 'Restart', 48: 'Main menu', 181: 'Quit game',
    # questions and their answers
    42: 'Yes', 43: 'No', 39: 'Yes', 40: 'No', 53: 'Yes', 54: 'No', 59: 'Yes', 60: 'No',
    38: 'Quit game?', 45: 'Leave level?', 52: 'Restart level?', 58: 'Sound?', 124: 'Sound?',
    16: 'Sound on', 17: 'Sound off', 125: 'Controls', 63: 'Back',
    # level lost, level done
    55: 'Level lost', 56: 'Retry', 57: 'Main menu',
    72: 'Level done', 178: 'Retry', 175: 'Next level',
    # buttons of the board, the level list, the world list and the level intro
    71: 'Hint', 174: 'Play', 133: 'Enter', 66: 'Start',
}

# The language menu's entries: text id -> language, per build (320 handleSelection menu 45,
# 400 GameRunner menu 44).
LANGUAGE_NAMES = {'EN': 'English', 'DE': 'German', 'FR': 'French', 'SP': 'Spanish',
                  'IT': 'Italian', 'BR': 'Brazilian', 'PT': 'Portuguese', 'TR': 'Turkish',
                  'RU': 'Russian', 'PL': 'Polish', 'SC': 'Chinese'}
LANGUAGE_IDS = {
    'scr320': {408: 'EN', 410: 'DE', 409: 'FR', 411: 'SP', 412: 'IT', 413: 'BR', 414: 'PT',
               415: 'TR', 416: 'RU', 417: 'PL', 420: 'SC'},
    'scr400': {405: 'EN', 406: 'FR', 407: 'DE', 408: 'SP', 409: 'IT', 410: 'BR', 411: 'PT',
               412: 'TR', 413: 'PL', 414: 'RU', 415: 'SC'},
}
# the 480, 800 and 854 builds run the 320 build's game
LANGUAGE_IDS['scr480'] = LANGUAGE_IDS['scr800'] = LANGUAGE_IDS['scr854'] = LANGUAGE_IDS['scr320']


def label(i, build):
    if i in LANGUAGE_IDS[build]:
        return LANGUAGE_NAMES[LANGUAGE_IDS[build][i]]
    if i in BUTTONS:
        return BUTTONS[i]
    if i in LABELS:
        return LABELS[i]
    if 404 <= i <= 420:
        return 'Language %d' % (i - 403)
    # the 25 awards' names and texts (the awards screen's rows, 320 drawBoardResults; the award
    # won notice, refreshLabel / getStringById; the 400 build's award panel)
    if 223 <= i < 248:
        return 'Award %d' % (i - 222)
    if 248 <= i < 256:
        return 'Place %d' % (i - 247)
    if 256 <= i < 281:
        return 'Award info %d' % (i - 255)
    # the guide's pages (state 17, tipTable rows 24..29) and the About pages (drawMenuScreen)
    if 285 <= i <= 290:
        return 'Guide %d' % (i - 284)
    if 291 <= i <= 303:
        return 'About %d' % (i - 290)
    if 348 <= i <= 351:
        return 'Tip title %d' % (i - 347)
    if 352 <= i <= 375:
        return 'Tip %d' % (i - 351)
    if 215 <= i <= 218:
        return 'Medal %d' % (i - 214)
    if 393 <= i <= 401:
        # the loading screens' texts (a random one of 393..401: 320 randomDelay, 400 boardSize)
        return 'Loading tip %d' % (i - 392)
    return str(i)


def text_strings(code, build):
    return ['%s %s' % (code, label(i, build)) for i in range(512)]


def text_packs(build):
    return {code: pack([text_pack(text_strings(code, build))]) for code in LANGS}


# ------------------------------------------------------------------------------------------------
# /CNFont, /CNFontSmall (BitmapFont2 / the CN bitmap font, used for language SC):
#   u16 char count, u8 glyph height H, u8 bit depth (2), then per char: u16 code, u8 width W,
#   ((W * H) >> 2) + 1 bytes of pixels, row-major, 2 bits a pixel, lowest first: 1 = fill colour,
#   2 = outline colour, 0 = clear.
# The characters the SC pack's text uses and printable ASCII (the numbers the game builds), each
# the console font's glyph cut to the columns up to its last set one, with a one-pixel outline
# round its ink (one column more on each side; the cell's rows are kept, so an outline above
# its first or below its last row is cut). The games give the SC font its colours in pairs
# (320 fontPalette / fontSmallPalette, 400 cnPaletteA / cnPaletteB: white, cyan, red, orange on
# black outlines, black on white ones), so each text reads on what it is drawn on, in SC's own
# colours (the reader adds one pixel between characters; a space is 6 wide).

def cn_font(spec, chars):
    width, height = font_size(spec)
    chars = sorted(set(chars) - {' '})
    out = struct.pack('<HBB', len(chars), height, 2)
    for ch in chars:
        rows = font_cell(spec, ch)
        box = ink_box(rows)
        if box:
            w = box[2] + 2
            rows = [r[:w] for r in outlined(rows)[1:height + 1]]
        else:
            w = width
        bits = bytearray(((w * height) >> 2) + 1)
        for y in range(height):
            for x in range(w):
                if rows[y][x]:
                    p = y * w + x
                    bits[p >> 2] |= rows[y][x] << ((p & 3) * 2)
        out += struct.pack('<HB', ord(ch), w) + bytes(bits)
    return out


# ------------------------------------------------------------------------------------------------
# /dataIGP (promotion screen):
#   u16 chunkCount (10), u32 offset[10] (relative to the data area that follows; the last one is
#   the end), chunk c = data[offset[c], offset[c+1]).
#   chunk 0 header: u16 0; str game code, operator code, screen w, screen h, generics size
#     (str = u16 length + ASCII); u16 low detail 0, low detail splashes 0, alpha banners 0;
#     str arrays (u16 n + n str) languages (the game's 11 codes), promos (one game, "PROMO",
#     the code IGP-PROMOS names), WN ("WN"), BS ("BS"), operator features (none); u16 extra page
#     flag 0; str version "2.2". The screen loads chunks up to (number of promos + 7), so the
#     operator page's chunk 8 is read only when there is at least one promo game.
#   chunk 1 strings, per language: u16 block length, then u16 byte length, UTF-8 bytes, u16 0,
#     u16 string count, (count - 1) u16 end offsets (the last end is the byte length). Each
#     string is the language code and "More games <number>", but the commands and prompts
#     (igp_labels).
#   chunk 2 font: u16 length + PNG (8-bit palette, PLTE right after IHDR, tRNS after PLTE: the
#     screen recolours palette entry 1), u16 metrics length, u16 highest code, then per character
#     u16 code + 4 bytes x, y, w, h in the PNG (codes 32..126, 16 cells a row; see igp_font).
#   chunk 3: 15 images (u16 length + PNG each; the buttons with their words, see igp_images).
#     chunk 4: the promo game's page image (u16 + PNG, one per promo game). chunk 5 promo page:
#     u16 + PNG, one image per language, one overlay image. chunks 6, 7: none (1 code each, so
#     no icon). chunk 8: operator page image.
# Whether the screen is offered at all also depends on the app properties (URL-...).

def png(w, h, pixels, palette, alpha):
    """8-bit palette PNG: IHDR, PLTE, tRNS, IDAT, IEND. pixels: w*h palette indices."""
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + \
            struct.pack('>I', zlib.crc32(kind + data) & 0xFFFFFFFF)
    raw = b''.join(b'\x00' + bytes(pixels[y * w:(y + 1) * w]) for y in range(h))
    return b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 3, 0, 0, 0)) + \
        chunk(b'PLTE', b''.join(struct.pack('>I', c)[1:] for c in palette)) + \
        chunk(b'tRNS', bytes(alpha)) + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b'')


def block_png(w, h, rgb):
    return png(w, h, [1] * (w * h), [0x000000, rgb], [0, 255])


def word_png(w, h, word, rgb=None):
    """A w x h image of a word (word_image rows) centred on colour rgb (clear if None): its ink
    white, the outline black."""
    x0, y0 = (w - len(word[0])) // 2, (h - len(word)) // 2
    pix = [0 if rgb is None else 1] * (w * h)
    for y, row in enumerate(word):
        for x, v in enumerate(row):
            if v:
                pix[(y0 + y) * w + x0 + x] = v + 1
    return png(w, h, pix, [0x000000, rgb or 0, 0xFFFFFF, 0x000000], [0, 0 if rgb is None else 255, 255, 255])


def igp_images(spec):
    """Chunk 3's 15 images (the screen's globalImages): 16 x 16 blocks, but the buttons it draws,
    which say what they do: 5 and 7 the page arrows at the screen's left and right edge (the
    previous and the next page), 4 and 6 the same pressed; 8 the back icon (bottom right, drawn
    centred on 12, or on 13 while pressed). The arrows are as wide as their longer word, the back
    button as its word, and 16 high as the blocks."""
    words = {k: word_image(spec, w) for k, w in ((4, 'Prev'), (5, 'Prev'), (6, 'Next'), (7, 'Next'),
                                                 (8, 'Back'))}
    arrow_w = max(len(words[k][0]) for k in (4, 6)) + 4
    back_w = len(words[8][0]) + 4
    images = [block_png(16, 16, hue(80 + k)) for k in range(15)]
    for k in (4, 5, 6, 7):
        images[k] = word_png(arrow_w, 16, words[k], hue(80 + k))
    images[8] = word_png(back_w, 16, words[8])
    for k in (12, 13):
        images[k] = block_png(back_w, 16, hue(80 + k))
    return images


def igp_str(s):
    b = s.encode('utf-8')
    return struct.pack('<H', len(b)) + b


def igp_strs(items):
    return struct.pack('<H', len(items)) + b''.join(igp_str(s) for s in items)


def igp_image(data):
    return struct.pack('<H', len(data)) + data


def igp_font(spec, chars=ASCII):
    """Chunk 2: the font atlas (8-bit palette PNG, colour 1 the glyphs, which the screen
    recolours) and the metrics (u16 code + x, y, w, h of its cell). The line height is the
    space's h; the reader draws characters w - 1 apart unless the line height is 13, so the
    cells are one column wider than the console font's then."""
    width, height = font_size(spec)
    cw = width + (0 if height == 13 else 1)
    codes = sorted(set(ord(c) for c in chars) | {32})
    cols = 16
    atlas_w, atlas_h = cw * cols, height * ((len(codes) + cols - 1) // cols)
    pix = [0] * (atlas_w * atlas_h)
    for k, c in enumerate(codes):
        cx, cy = (k % cols) * cw, (k // cols) * height
        for y, row in enumerate(font_cell(spec, chr(c))):
            for x, v in enumerate(row):
                if v:
                    pix[(cy + y) * atlas_w + cx + x] = 1
    font_png = png(atlas_w, atlas_h, pix, [0x000000, 0xFFFFFF], [0, 255])
    metrics = b''.join(struct.pack('<HBBBB', c, (k % cols) * cw, (k // cols) * height, cw, height)
                       for k, c in enumerate(codes))
    return igp_image(font_png) + struct.pack('<HH', len(metrics), codes[-1]) + metrics


def igp_labels(promos):
    """The promotion screen's commands and prompts among its strings (the screen numbers them
    from the count of promo games: Dialog/MessageBox computeLayoutIndices); the page's link
    button shows the touch prompt."""
    base = max(len(promos) - 1, 0) + 4
    names = ['Extra page', 'Extra text', 'Press 5', 'Press 5 to get', 'Press OK',
             'Press OK to get', 'OK', 'Back', 'See games', 'Get game']
    return {base + 1 + k: n for k, n in enumerate(names)}


def data_igp(width, height, fonts):
    head = struct.pack('<H', 0) + b''.join(igp_str(s) for s in
                                           ['DIT2', 'ANMP', str(width), str(height), '%dx' % width])
    head += struct.pack('<HHH', 0, 0, 0)
    head += igp_strs(LANGS) + igp_strs(['PROMO']) + igp_strs(['WN']) + igp_strs(['BS']) + igp_strs([])
    head += struct.pack('<H', 0) + igp_str('2.2')
    strings = b''
    labels = igp_labels(['PROMO'])
    for code in LANGS:
        texts = ['%s %s' % (code, labels.get(i, 'More games %d' % i)) for i in range(40)]
        data = b''
        ends = []
        for t in texts:
            data += t.encode('utf-8')
            ends.append(len(data))
        block = struct.pack('<H', len(data)) + data + struct.pack('<HH', 0, len(texts)) + \
            b''.join(struct.pack('<H', e) for e in ends[:-1])
        strings += struct.pack('<H', len(block)) + block
    font = igp_font(fonts['promo'])
    images = b''.join(igp_image(data) for data in igp_images(fonts['promo']))
    promo = igp_image(block_png(width - 20, 60, 0x3949AB)) + \
        b''.join(igp_image(block_png(width - 20, 20, hue(90 + k))) for k in range(len(LANGS))) + \
        igp_image(block_png(40, 20, 0xFDD835))
    game = igp_image(block_png(width - 20, 100, 0xC2185B))
    operator = igp_image(block_png(width - 20, 60, 0x00897B))
    chunks = [head, strings, font, images, game, promo, b'', b'', operator]
    offs = [0]
    for c in chunks:
        offs.append(offs[-1] + len(c))
    return struct.pack('<H', len(offs)) + b''.join(struct.pack('<I', o) for o in offs) + b''.join(chunks)


# ------------------------------------------------------------------------------------------------
# builds

BUILDS = {
    # name: (screen height, GUI table layer, small button layer, sound packs)
    'scr320': (320, 44, 45, {0: 33}),
    'scr400': (400, 45, 44, {0: 33, 142: 32}),
    'scr480': (480, 44, 45, {0: 33}),
    'scr800': (800, 44, 45, {0: 33}),
    'scr854': (854, 44, 45, {0: 33}),
}
# name: fonts (see FONTS_240)
BUILD_FONTS = {'scr320': FONTS_240, 'scr400': FONTS_240, 'scr480': FONTS_240, 'scr800': FONTS_240,
               'scr854': FONTS_240}
# builds whose screen-sized data is made for 240 x (height / scale), then scaled
SCALE = {'scr800': 2, 'scr854': 2}
# design width of the builds that are not 240 * scale wide: what runs across the screen (the layer
# rows' x, the text rows, boxes and GUI sprites' widths, the carousel's spacing, backgrounds, the
# promotion data) is made for 240 and widened to it
WIDTHS = {'scr480': 320}


def build(name):
    height, gui_layer, button_layer, sounds = BUILDS[name]
    scale = SCALE.get(name, 1)
    files = {}
    for num, count in sounds.items():
        files[str(num)] = sound_pack(count)
    words = {row: WORD_SPRITES[word] for row, word in word_rows(button_layer, name).items()}
    files['1'] = layer_pack(height // scale, gui_layer, button_layer,
                            [0, 19, 20] + [k for k in range(22, 33) if k != MENU_SPRITE],
                            True, True, HUD[name], scale, words, WIDTHS.get(name),
                            GRID_SHIFT.get(name),
                            HIDDEN.get(name, ()), BOX_DOWN.get(name), LINE_DOWN.get(name))
    files['2'] = particle_pack()
    files['3'] = map_pack()
    fonts = BUILD_FONTS[name]
    files['5'] = font_pack(fonts)
    for level in range(120):
        files[str(6 + level)] = level_pack(level, name in ('scr320', 'scr400', 'scr480', 'scr800', 'scr854'))
    for num, data in sprite_packs(height, True, scale, WIDTHS.get(name), fonts['sprite'][0]).items():
        files[str(num)] = data
    files.update(text_packs(name))
    sc_chars = set(''.join(text_strings('SC', name))) | set(ASCII)
    files['CNFont'] = cn_font(fonts['cn'], sc_chars)
    files['CNFontSmall'] = cn_font(fonts['cn_small'], sc_chars)
    files['dataIGP'] = data_igp(WIDTHS.get(name, 240 * scale), height, fonts)
    return files


# ------------------------------------------------------------------------------------------------
# self-check: read every file back the way the game does

def read_pack(data):
    n, subs = struct.unpack_from('<HH', data, 0)
    assert subs == 1 and struct.unpack_from('<H', data, 4)[0] == 0
    offs = struct.unpack_from('<%dI' % (n + 1), data, 6)
    assert offs[0] == 10 + 4 * n and offs[-1] == len(data)
    out = []
    for i in range(n):
        e = data[offs[i]:offs[i + 1]]
        assert len(e) == 0 or e[0] < 0x7F
        out.append(e[1:])
    return out


def check_sprite(d):
    version, flags = struct.unpack_from('<HI', d, 0)
    assert version == 1503 and flags & 0x01001000 == 0x01001000
    assert flags & (0x2 | 0x8 | 0x40 | 0x800 | 0x2000 | 0x4000 | 0x8000 | 0x40000 | 0x80000 |
                    0x100000 | 0x200000 | 0x02000000 | 0x20000000) == 0
    wide = flags & 0x10
    p = 6
    nmod = struct.unpack_from('<H', d, p)[0]
    p += 2
    sizes = []
    for _ in range(nmod):
        t = d[p]
        p += 1
        assert t in (0xFE, 0xFF, 0xFD, 0x00)
        if t in (0xFE, 0xFF):
            assert d[p + 3] == 0xFF           # alpha FF
            p += 4
        w, h = struct.unpack_from('<HH' if wide else '<BB', d, p)
        sizes.append(w * h if t == 0x00 else 0)
        p += 4 if wide else 2
    nfm = struct.unpack_from('<H', d, p)[0]
    p += 2
    for _ in range(nfm):
        assert d[p] < nmod
        p += 6 if flags & 0x400 else 4
    nfr = struct.unpack_from('<H', d, p)[0]
    p += 2
    for _ in range(nfr):
        c, first = struct.unpack_from('<BH', d, p)
        assert first + c <= nfm
        p += 3
    naf = struct.unpack_from('<H', d, p)[0]
    p += 2
    for _ in range(naf):
        assert d[p] < nfr
        p += 5
    nan = struct.unpack_from('<H', d, p)[0]
    p += 2
    for _ in range(nan):
        c, first = struct.unpack_from('<BH', d, p)
        assert first + c <= naf
        p += 3
    fmt, pals, cols = struct.unpack_from('<HBB', d, p)
    assert fmt == 0x8888 and 1 <= pals <= 16
    p += 4 + 4 * pals * (cols or 256)
    assert struct.unpack_from('<H', d, p)[0] == 0x5602
    p += 2
    for size in sizes:                          # I256: one palette index a pixel
        assert struct.unpack_from('<h', d, p)[0] == size
        assert all(v < (cols or 256) for v in d[p + 2:p + 2 + size])
        p += 2 + size
    assert p == len(d), (p, len(d))
    return nfr, nan, pals


def check_char_map(d, frames):
    """The char map as setCharMap and mapChar read it: {code: frame} of the listed codes."""
    assert d[0] == 0x19
    n = struct.unpack_from('<H', d, 1)[0]
    vals = struct.unpack_from('<%dH' % n, d, 3)
    assert 3 + 2 * n == len(d)
    buckets = vals[0]
    table = [list(vals[1 + 2 * b:3 + 2 * b]) for b in range(buckets)]
    i = 1 + 2 * buckets
    while i < n:
        b, k = vals[i], vals[i + 1]
        table[b] = table[b][:2] + list(vals[i + 2:i + 2 + 2 * k])
        i += 2 + 2 * k
    out = {}
    for b, row in enumerate(table):
        for j in range(0, len(row), 2):
            assert row[j] % buckets == b and 0 < row[j + 1] < frames
            out[row[j]] = row[j + 1]
    return out


def check_records(d, need=()):
    p = 0
    recs = []
    while p < len(d):
        n = struct.unpack_from('<h', d, p + 8)[0]
        recs.append(struct.unpack_from('<%dh' % (n + 5), d, p))
        p += 10 + 2 * n
    assert p == len(d)
    return recs


def check_text(d):
    slot, count = struct.unpack_from('<BI', d, 0)
    ends = struct.unpack_from('<%dI' % count, d, 5)
    body = d[5 + 4 * count:]
    assert slot == 0 and count == 512 and ends[-1] == len(body)
    strings = []
    start = 0
    for e in ends:
        strings.append(body[start:e].decode('utf-8'))
        start = e
    assert all(strings) and all('#' in strings[i] for i in range(377, 381))
    assert all('*' in strings[i] for i in (165, 184, 202))
    return strings


def check_cn(d):
    count, h, depth = struct.unpack_from('<HBB', d, 0)
    p = 4
    codes = set()
    for _ in range(count):
        code, w = struct.unpack_from('<HB', d, p)
        assert w <= 2 * h and depth == 2
        codes.add(code)
        p += 3 + ((w * h) >> (4 - depth)) + 1
    assert p == len(d)
    return codes


def check_igp(d):
    n = struct.unpack_from('<H', d, 0)[0]
    offs = struct.unpack_from('<%dI' % n, d, 2)
    base = 2 + 4 * n
    assert base + offs[-1] == len(d)
    head = d[base + offs[0]:base + offs[1]]
    p = 2
    def rstr():
        nonlocal p
        k = struct.unpack_from('<H', head, p)[0]
        s = head[p + 2:p + 2 + k].decode()
        p += 2 + k
        return s
    for _ in range(5):
        rstr()
    p += 6
    arrays = []
    for _ in range(5):
        k = struct.unpack_from('<H', head, p)[0]
        p += 2
        arrays.append([rstr() for _ in range(k)])
    p += 2
    assert rstr().startswith('2.2') and p == len(head)
    # the loader runs chunks -1 .. promos + 7: chunk 8 (the operator page) needs a promo game
    promos = len(arrays[1])
    assert promos >= 1 and offs[9] > offs[8]
    chunk4 = d[base + offs[4]:base + offs[5]]
    q = 0
    for _ in range(promos):
        k = struct.unpack_from('<H', chunk4, q)[0]
        assert chunk4[q + 2:q + 10] == b'\x89PNG\r\n\x1a\n'
        q += 2 + k
    assert q == len(chunk4)
    # chunk 3: 15 PNGs; the arrows (4..7) of one size, the back icon (8) of its backgrounds' (12, 13)
    chunk3 = d[base + offs[3]:base + offs[4]]
    q = 0
    sizes = []
    for _ in range(15):
        k = struct.unpack_from('<H', chunk3, q)[0]
        assert chunk3[q + 2:q + 10] == b'\x89PNG\r\n\x1a\n'
        sizes.append(struct.unpack_from('>II', chunk3, q + 2 + 16))
        q += 2 + k
    assert q == len(chunk3)
    assert len(set(sizes[4:8])) == 1 and sizes[8] == sizes[12] == sizes[13]


def check(name, files):
    height, gui_layer, button_layer, sounds = BUILDS[name]
    for num, count in sounds.items():
        e = read_pack(files[str(num)])
        assert len(e) == count and all(x[:4] == b'RIFF' and x[8:12] == b'WAVE' for x in e)
    layers = read_pack(files['1'])
    assert len(layers) == LAYERS
    for layer, d in enumerate(layers):
        recs = check_records(d)
        for (l, r) in T1:
            if l == layer:
                assert recs[r][0] == 1 and recs[r][10] == int((l, r) not in HIDDEN.get(name, ()))
        for (l, r) in T2:
            if l == layer and (l, r) not in T1:
                assert recs[r][0] == 2 and recs[r][4] >= 11
        for r, rec in enumerate(recs):
            if rec[0] == 1:
                assert 0 <= rec[5] < 33 and (rec[5] != SCREEN_SPRITE) != ((layer, r) == LEVEL_END_BACKDROP)
                assert 0 <= rec[2] < WIDTHS.get(name, 240 * SCALE.get(name, 1)) and 0 <= rec[3] < height
    gui = check_records(layers[gui_layer])
    assert len(gui) == 69 and all(gui[r][6] == 1 for r in list(range(1, 34)) + list(range(36, 69)))
    for r in T1_BUTTONS:
        assert check_records(layers[button_layer])[r][0] == 1
    # the buttons that have no text name the sprite of their word, and no other row names one
    words = word_rows(button_layer, name)
    for layer, d in enumerate(layers):
        for r, rec in enumerate(check_records(d)):
            if (layer, r) in words:
                assert rec[0] == 1 and rec[5] == WORD_SPRITES[words[(layer, r)]]
            elif rec[0] == 1:
                assert rec[5] not in WORD_SPRITES.values()
    groups = check_records(read_pack(files['2'])[0])
    assert len(groups) == 16 and all(g[0] == 2 for g in groups)
    assert check_records(read_pack(files['3'])[0])[0][0] == 3
    fonts = read_pack(files['5'])
    for f in fonts[:3]:
        frames, _, _ = check_sprite(f)
    chars = check_char_map(fonts[3], frames)
    # each character the text packs use has a glyph of its own
    glyphs = {c: f for c, f in chars.items() if f != 1}
    assert all(ord(c) in glyphs for code in LANGS for c in ''.join(text_strings(code, name)))
    assert len(set(glyphs.values())) == len(glyphs)
    for level in range(120):
        e = read_pack(files[str(6 + level)])
        recs = check_records(e[0])
        assert [r[0] for r in recs] == ([2, 3, 7] if name in ('scr320', 'scr400', 'scr480', 'scr800', 'scr854')
                                       else [2, 3]) + [4]
        assert len(e[1]) == 128 and len(e[2]) < 128
        cells = struct.unpack('<64h', e[1])
        assert all(0 <= c < 6 for c in cells)
    counts = {145: 8, 146: 14, 147: 23, 148: 4, 149: 33, 150: 8, 151: 2}
    for num, count in counts.items():
        e = read_pack(files[str(num)])
        assert len(e) == count
        for k, d in enumerate(e):
            frames, anims, pals = check_sprite(d)
            assert frames >= 155 and anims >= 10 and pals == 16
            # a word sprite has one image module (its word) after the 8 fills and the outline
            if num == 149:
                assert struct.unpack_from('<H', d, 6)[0] == (10 if k in WORD_SPRITES.values() else 9)
    for code in LANGS:
        strings = check_text(read_pack(files[code])[0])
        assert all(s.startswith(code + ' ') for s in strings)
    sc_codes = set(ord(c) for c in ''.join(text_strings('SC', name))) - {32}
    assert sc_codes <= check_cn(files['CNFont']) and sc_codes <= check_cn(files['CNFontSmall'])
    check_igp(files['dataIGP'])


def main():
    total = 0
    for name in BUILDS:
        files = build(name)
        check(name, files)
        out = os.path.join(ASSETS, name)
        os.makedirs(out, exist_ok=True)
        for fname, data in files.items():
            with open(os.path.join(out, fname), 'wb') as f:
                f.write(data)
        size = sum(len(d) for d in files.values())
        total += size
        print('%s: %d files, %d bytes' % (out, len(files), size))
    print('total %d bytes' % total)


if __name__ == '__main__':
    main()
