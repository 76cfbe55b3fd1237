#!/usr/bin/env python3
# Makes the placeholder data files of the 240x320, 240x400 and 480x854 builds:
#   src/main/assets/scr320/..., src/main/assets/scr400/... and src/main/assets/scr854/...
# The 480x854 build runs the 320 build's game (its GameThread is the 320 GameLogic, ported), so
# its data has the scr320 form; what is sized by the screen is made twice as large as for 240x427
# (the same aspect): layer positions and boxes, GUI sprites, logo, backgrounds, the promotion data.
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
#   modules:  u16 n, per module: u8 type (0xFE fill rect / 0xFF rect outline / 0xFD marker),
#             [u32 ARGB colour for 0xFE/0xFF], u8 w, u8 h   (u16 w,h with flag 0x10)
#   fmodules: u16 n, per fmodule: u8 module, s8 ox, s8 oy (s16 each with flag 0x400), u8 flags
#   frames:   u16 n, per frame: u8 fmodule count, u16 first fmodule
#   aframes:  u16 n, per aframe: u8 frame, u8 time, s8 ox, s8 oy, u8 flags
#   anims:    u16 n, per anim: u8 aframe count, u16 first aframe
#   pixel section: u16 0x8888, u8 palettes, u8 colours, palettes as u32 (B,G,R,A bytes),
#             u16 data format 0x5602 (I256), then per module s16 size (0: shape modules)
#
# The generic sprite: 8 fill-rect modules (shades of the sprite's colour, alpha FF) and one black
# outline; fmodule 2k = fill k, 2k+1 = outline; frame f draws fmodules 2(f%8), 2(f%8)+1; 256 frames,
# 16 aframes (frame k, time 1), 64 anims sharing aframes 0..15, 16 palettes of one colour. So every
# frame, anim and palette index the game may use exists, and sprites differ by colour.
#
# Font sprite (/5 entries 0..2): module 0 = marker (0xFD, 0x0), module 1 = fill rect (glyph box);
#   fmodules: (m0, 0, -top), (m0, 0, -top + H), (m0, 0, -top + H + gap), (m0, advance, 0), (m1, 0, 0);
#   frame 0 = metrics (3 fmodules from 0), frame 1 = glyph (marker at the advance + box),
#   frames 2..255 = the same glyph. /5 entry 3 is the char map, a readArray short[] {1, 32, 1}
#   (header byte 0x19 = short[] of u16, u8 length 3): every character draws frame 1, a block.
#
# Text pack "/EN" ... (entry 0): u8 slot 0, u32 count, u32 end[count], UTF-8 bytes.
#
# Record list (/1 entries, /2, /3, level packs entry 0): records of
#   s16 type, s16 f1, s16 x, s16 y, s16 n, s16 payload[n]   (field k of a record = short k)
#
# Sound entry: a whole WAV file (RIFF, PCM 8 bit mono 8000 Hz, 60 ms of a sine tone).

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


def sprite(rgb, w, h, ox=0, oy=0, frames=256, aframes=16, anims=64, palettes=16):
    """The generic placeholder sprite (see the header comment)."""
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
    out += struct.pack('<H', len(mods)) + b''.join(mods)
    fm = []
    for k in range(8):
        fm.append(struct.pack('<B', k) + off(ox, oy) + b'\x00')
        fm.append(struct.pack('<B', 8) + off(ox, oy) + b'\x00')
    out += struct.pack('<H', len(fm)) + b''.join(fm)
    out += struct.pack('<H', frames) + b''.join(struct.pack('<BH', 2, 2 * (f % 8)) for f in range(frames))
    out += struct.pack('<H', aframes) + b''.join(struct.pack('<BBbbB', a % frames, 1, 0, 0, 0)
                                                 for a in range(aframes))
    out += struct.pack('<H', anims) + b''.join(struct.pack('<BH', aframes, 0) for _ in range(anims))
    out += pixel_section(len(mods), palettes, rgb)
    return out


def pixel_section(modules, palettes, rgb):
    out = struct.pack('<HBB', 0x8888, palettes, 1)
    for p in range(palettes):
        c = 0xFF000000 | shade(rgb, p)
        out += struct.pack('<I', c)          # bytes B, G, R, A
    out += struct.pack('<H', 0x5602)
    out += b''.join(struct.pack('<h', 0) for _ in range(modules))
    return out


def font_sprite(rgb, gw, gh, advance, height, gap, frames=256, palettes=16):
    """Font sprite (see the header comment): frame 0 metrics, frames 1.. a gw x gh block."""
    flags = 0x01001000
    out = struct.pack('<HI', 1503, flags)
    mods = [b'\xfd' + struct.pack('<BB', 0, 0),
            b'\xfe' + struct.pack('<I', 0xFF000000 | rgb) + struct.pack('<BB', gw, gh)]
    out += struct.pack('<H', len(mods)) + b''.join(mods)
    top = 0
    fm = [struct.pack('<BbbB', 0, 0, -top, 0),
          struct.pack('<BbbB', 0, 0, -top + height, 0),
          struct.pack('<BbbB', 0, 0, -top + height + gap, 0),
          struct.pack('<BbbB', 0, advance, 0, 0),
          struct.pack('<BbbB', 1, 0, height - gh, 0)]
    out += struct.pack('<H', len(fm)) + b''.join(fm)
    out += struct.pack('<H', frames) + struct.pack('<BH', 3, 0) + \
        b''.join(struct.pack('<BH', 2, 3) for _ in range(frames - 1))
    out += struct.pack('<H', 1) + struct.pack('<BBbbB', 1, 1, 0, 0, 0)
    out += struct.pack('<H', 1) + struct.pack('<BH', 1, 0)
    out += pixel_section(len(mods), palettes, rgb)
    return out


# readArray short[] {1, 32, 1}: header 0x19 (type 1, u8 length, elements u16), length 3
CHAR_MAP = bytes([0x19, 3, 0]) + struct.pack('<HHH', 1, 32, 1)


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
# row: f3 the list's y, f5 the visible count, f6 the item step, f7 the spacing of the items.
SCROLL_ROW = 21
SCROLL_LAYERS = [24, 25, 27, 28]


# scr320 also draws text boxes at these rows
T2_SCR320 = [(25, 15), (28, 15)]
# The board's HUD rows of layer 8 stand on the side they slide in from (the game's HUD intro): the
# score value (8, 7) and the timer (8, 8) above the board, the pause button (8, 3) below it.
# row -> y. scr320: the board covers design y 51..291; scr400: 119..359.
HUD_SCR320 = {(8, 7): 6, (8, 8): 26, (8, 3): 308}
HUD_SCR400 = {(8, 7): 84, (8, 8): 101, (8, 3): 376}
# scr854: the 320 game's board (30 px cells) stands at the screen's centre, design y 318..558; the rows
# stand as far from it as in scr320, at twice the size (the score and timer boxes 32 high, the pause
# button 40)
HUD_SCR854 = {(8, 7): 228, (8, 8): 268, (8, 3): 592}


def layer_pack(height, gui_layer, button_layer, gui_sprites=None, centred=False, scroll=False,
               hud_rows=None, scale=1):
    # scale: positions and sizes (x, y, boxes, the carousel's steps) are made for a 240 x height
    # screen and multiplied by scale; hud_rows are in the scaled screen's pixels
    # gui_sprites: the GUI sprites type 1 rows may name (default: any of the 33). The game (both builds)
    # unloads GUI sprites 1..18 (world backgrounds and world icons) and 9, 10, 21 outside their
    # screens, so its rows name only sprites that stay loaded.
    if gui_sprites is None:
        gui_sprites = list(range(33))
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
                k = b1.index(r)
                x = 8 + (k % 3) * 78
                y = 28 + (k // 3) * (28 if height == 320 else 34)
                if centred:     # the row's position is the centre of its 60 x 20 GUI sprite
                    x, y = x + 30, y + 10
                x, y = x * scale, y * scale
                if hud_rows and (layer, r) in hud_rows:
                    y = hud_rows[(layer, r)]
                sprite_id = gui_sprites[(layer * 7 + r) % 33 % len(gui_sprites)]
                recs.append(record(1, x, y, [sprite_id, 0, -1, 0, 0, 1], n=16))
            elif (layer, r) in t2:
                k = b2.index(r)
                y = (height - 28 - (len(b2) - 1 - k) * 18) * scale
                if hud_rows and (layer, r) in hud_rows:
                    y = hud_rows[(layer, r)]
                recs.append(record(2, 8 * scale, y, [224 * scale, 16 * scale, 0, 0, 1, 1, 0, 0], n=16))
            elif (layer, r) in box:
                recs.append(record(0, 8 * scale, 48 * scale, [224 * scale, (height - 110) * scale], n=16))
            elif scroll and layer in SCROLL_LAYERS and r == SCROLL_ROW:
                recs.append(record(13, 0, height // 2 * scale, [3, 60 * scale, 80 * scale], n=16))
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
#            level 0, so a few matches win it). No collectibles (type 17).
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


def level_pack(level, params=False):
    moves = 25 + level % 11
    target = 1000 + 100 * level
    if params:
        target = 30 + 100 * level
    recs = [record(2, fields=[0, moves - 1, 3, 0]), record(3, fields=[target])]
    if params:
        recs.append(record(7, fields=LEVEL_PARAMS))
    rules = records(recs)
    return pack([rules, s16(*board(level)), s16(-1)])


# ------------------------------------------------------------------------------------------------
# sprite packs: (pack, [(colour, w, h, centred)]). Sizes: tiles and pieces 28 x 28 (board cells
# are 30 px), GUI sprites 60 x 20 (buttons), backgrounds the screen's size, the logo centred.

HUES = [0xE53935, 0x43A047, 0x1E88E5, 0xFDD835, 0x8E24AA, 0xFB8C00, 0x00ACC1, 0x6D4C41,
        0xD81B60, 0x7CB342, 0x3949AB, 0xC0CA33, 0x5E35B1, 0xF4511E, 0x00897B, 0x546E7A]


def hue(k):
    return shade(HUES[k % 16], (k // 16) % 8)


def sprite_packs(height, centred=False, scale=1):
    # scale: the screen is 240 * scale wide; the logo, GUI sprites and backgrounds grow with it, the
    # board's tiles and pieces keep their size (the game's cells are 30 px in every build)
    # centred: small sprites (tiles, icons, GUI buttons, particles) are drawn around their anchor,
    # as both games place them (touch buttons and board cells are measured from the centre).
    def small(rgb, w, h):
        return sprite(rgb, w, h, -(w // 2), -(h // 2)) if centred else sprite(rgb, w, h)
    packs = {}
    # /145: 0 logo (drawn at the screen centre), 1 full-screen background, 2..7 loading/HUD
    width = 240 * scale
    packs[145] = [sprite(0xFFFFFF, 120 * scale, 60 * scale, -60 * scale, -30 * scale),
                  sprite(0x202840, width, height)] + \
        [sprite(hue(2 + k), 28, 28) for k in range(6)]
    packs[146] = [small(hue(10 + k), 28, 28) for k in range(14)]      # sprites2[8..21]
    # sprites2[9]: the lightning chain's links, one anim per direction (the games' angleTo: 1..73)
    packs[146][1] = sprite(hue(11), 28, 28, *((-14, -14) if centred else ()), anims=74)
    packs[147] = [small(hue(30 + k), 28, 28) for k in range(23)]      # sprites2[22..44]
    # /148: 0 explosion, 1 and 2 backgrounds, 3 icons
    packs[148] = [small(0xFFA000, 28, 28), sprite(0x183018, width, height),
                  sprite(0x301818, width, height), small(0x80DEEA, 20, 20)]
    packs[149] = [small(hue(60 + k), 60 * scale, 20 * scale) for k in range(33)]      # GUI sprites
    if centred:
        # scr320: GUI sprites 1..8 are the world backgrounds, drawn from the screen's corner
        packs[149][1:9] = [sprite(shade(HUES[k], 4), width, height) for k in range(8)]
    packs[150] = [sprite(shade(HUES[k], 5), width, height) for k in range(8)]   # backgrounds
    packs[151] = [small(0xFFFFFF, 4, 4), small(0xFFEB3B, 4, 4)]      # particles
    return {k: pack(v) for k, v in packs.items()}


def font_pack():
    # 0 white 6x8 (advance 7, line 10), 1 yellow 5x7 (advance 6, line 9), 2 cyan 5x7
    return pack([font_sprite(0xFFFFFF, 6, 8, 7, 10, 2),
                 font_sprite(0xFFEB3B, 5, 7, 6, 9, 2),
                 font_sprite(0x80DEEA, 5, 7, 6, 9, 2),
                 CHAR_MAP])


# ------------------------------------------------------------------------------------------------
# text: 512 strings per language; entry i says what string i is for where the game shows it,
# else its number. Strings the game parses keep their markers: 165, 184, 202 hold '*' (replaced
# by a number or name), 377..380 hold '#' (replaced by a count).

LANGS = ['EN', 'DE', 'FR', 'SP', 'IT', 'BR', 'PT', 'TR', 'RU', 'PL', 'SC']

LABELS = {
    58: 'Text ok', 73: 'More games', 382: 'VIP games', 347: 'Loading games',
    132: 'Loading', 390: 'Loading', 388: 'Tap to go on', 61: 'Level info',
    134: 'Go to', 135: 'Level ', 137: 'Places', 138: 'Page ', 149: 'Lv ', 156: 'Stars',
    161: 'Locked', 165: 'Level * done', 167: 'Stage ', 169: 'Awards ', 170: 'Found ',
    180: 'Level', 184: 'Rank *', 202: 'New rank *', 141: 'Award', 139: 'Dialog', 140: 'Notice',
    183: 'Notice', 33: 'Question', 77: 'Title', 106: 'Summary',
    142: 'Help text', 143: 'Help text', 144: 'Help text', 173: 'Info text',
    145: 'Title', 146: 'Title', 147: 'Title', 179: 'Title', 148: 'Panel',
    88: 'Score', 89: 'Moves', 163: 'Time', 78: 'Back',
    185: 'Status', 186: 'Status', 187: 'Status', 188: 'Status', 189: 'Status',
    201: 'Message', 203: 'Message', 204: 'Message', 205: 'Message', 206: 'Message',
    208: 'Note', 209: 'Note', 210: 'Note', 211: 'Note', 212: 'Note', 213: 'Note',
    344: 'Hint', 345: 'Hint', 346: 'Hint', 383: 'Next level open', 384: 'World done',
    376: 'Just now', 377: '# min ago', 378: '# hours ago', 379: '# days ago',
    380: '# weeks ago',
}


def label(i):
    if i in LABELS:
        return LABELS[i]
    if 404 <= i <= 420:
        return 'Language %d' % (i - 403)
    if 223 <= i < 248:
        return 'World %d' % (i - 222)
    if 248 <= i < 256:
        return 'Place %d' % (i - 247)
    if 256 <= i < 281:
        return 'World info %d' % (i - 255)
    if 285 <= i <= 303:
        return 'Help %d' % (i - 284)
    if 348 <= i <= 351:
        return 'Tip title %d' % (i - 347)
    if 352 <= i <= 375:
        return 'Tip %d' % (i - 351)
    return str(i)


def text_packs():
    return {code: pack([text_pack(['%s %s' % (code, label(i)) for i in range(512)])])
            for code in LANGS}


# ------------------------------------------------------------------------------------------------
# /CNFont, /CNFontSmall (BitmapFont2 / the CN bitmap font, used for language SC):
#   u16 char count, u8 glyph height H, u8 bit depth (1), then per char: u16 code, u8 width W,
#   ((W * H) >> 3) + 1 bytes of pixels, row-major, LSB first, 1 = fill colour, 0 = clear.
# Glyphs for codes 33..126 (the SC pack's text is ASCII): a block with a one-pixel clear border.

def cn_font(height, width):
    out = struct.pack('<HBB', 126 - 33 + 1, height, 1)
    for code in range(33, 127):
        bits = bytearray(((width * height) >> 3) + 1)
        for y in range(1, height - 1):
            for x in range(1, width - 1):
                p = y * width + x
                bits[p >> 3] |= 1 << (p & 7)
        out += struct.pack('<HB', code, width) + bytes(bits)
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
#     u16 string count, (count - 1) u16 end offsets (the last end is the byte length).
#   chunk 2 font: u16 length + PNG (8-bit palette, PLTE right after IHDR, tRNS after PLTE: the
#     screen recolours palette entry 1), u16 metrics length, u16 highest code, then per character
#     u16 code + 4 bytes x, y, w, h in the PNG (codes 32..126, cells of 6 x 9, 16 a row).
#   chunk 3: 15 images (u16 length + PNG each). chunk 4: the promo game's page image (u16 + PNG,
#     one per promo game). chunk 5 promo page:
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


def igp_str(s):
    b = s.encode('utf-8')
    return struct.pack('<H', len(b)) + b


def igp_strs(items):
    return struct.pack('<H', len(items)) + b''.join(igp_str(s) for s in items)


def igp_image(data):
    return struct.pack('<H', len(data)) + data


def data_igp(width, height):
    head = struct.pack('<H', 0) + b''.join(igp_str(s) for s in
                                           ['DIT2', 'ANMP', str(width), str(height), '%dx' % width])
    head += struct.pack('<HHH', 0, 0, 0)
    head += igp_strs(LANGS) + igp_strs(['PROMO']) + igp_strs(['WN']) + igp_strs(['BS']) + igp_strs([])
    head += struct.pack('<H', 0) + igp_str('2.2')
    strings = b''
    for code in LANGS:
        texts = ['%s More games %d' % (code, i) for i in range(40)]
        data = b''
        ends = []
        for t in texts:
            data += t.encode('utf-8')
            ends.append(len(data))
        block = struct.pack('<H', len(data)) + data + struct.pack('<HH', 0, len(texts)) + \
            b''.join(struct.pack('<H', e) for e in ends[:-1])
        strings += struct.pack('<H', len(block)) + block
    cw, ch = 6, 9
    codes = list(range(32, 127))
    atlas_w, atlas_h = cw * 16, ch * 6
    pix = [0] * (atlas_w * atlas_h)
    for k in range(1, len(codes)):          # code 32 (space) stays clear
        cx, cy = (k % 16) * cw, (k // 16) * ch
        for y in range(cy + 1, cy + ch - 1):
            for x in range(cx, cx + cw - 1):
                pix[y * atlas_w + x] = 1
    font_png = png(atlas_w, atlas_h, pix, [0x000000, 0xFFFFFF], [0, 255])
    metrics = b''.join(struct.pack('<HBBBB', c, (k % 16) * cw, (k // 16) * ch, cw, ch)
                       for k, c in enumerate(codes))
    font = igp_image(font_png) + struct.pack('<HH', len(metrics), codes[-1]) + metrics
    images = b''.join(igp_image(block_png(16, 16, hue(80 + k))) for k in range(15))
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
    'scr854': (854, 44, 45, {0: 33}),
}
# builds whose screen-sized data is made for 240 x (height / scale), then scaled
SCALE = {'scr854': 2}


def build(name):
    height, gui_layer, button_layer, sounds = BUILDS[name]
    scale = SCALE.get(name, 1)
    files = {}
    for num, count in sounds.items():
        files[str(num)] = sound_pack(count)
    files['1'] = layer_pack(height // scale, gui_layer, button_layer,
                            [0, 19, 20] + list(range(22, 33)),
                            True, True, {'scr320': HUD_SCR320, 'scr854': HUD_SCR854}.get(name, HUD_SCR400),
                            scale)
    files['2'] = particle_pack()
    files['3'] = map_pack()
    files['5'] = font_pack()
    for level in range(120):
        files[str(6 + level)] = level_pack(level, name in ('scr320', 'scr400', 'scr854'))
    for num, data in sprite_packs(height, True, scale).items():
        files[str(num)] = data
    files.update(text_packs())
    files['CNFont'] = cn_font(12, 8)
    files['CNFontSmall'] = cn_font(10, 7)
    files['dataIGP'] = data_igp(240 * scale, height)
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
    for _ in range(nmod):
        t = d[p]
        p += 1
        assert t in (0xFE, 0xFF, 0xFD)
        if t != 0xFD:
            assert d[p + 3] == 0xFF           # alpha FF
            p += 4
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
    p += 2 + 2 * nmod
    assert p == len(d), (p, len(d))
    return nfr, nan, pals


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
    for _ in range(count):
        code, w = struct.unpack_from('<HB', d, p)
        assert w <= 2 * h
        p += 3 + ((w * h) >> (4 - depth)) + 1
    assert p == len(d)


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
                assert recs[r][0] == 1 and recs[r][10] == 1
        for (l, r) in T2:
            if l == layer and (l, r) not in T1:
                assert recs[r][0] == 2 and recs[r][4] >= 11
        for rec in recs:
            if rec[0] == 1:
                assert 0 <= rec[5] < 33 and 0 <= rec[2] < 240 * SCALE.get(name, 1) and 0 <= rec[3] < height
    gui = check_records(layers[gui_layer])
    assert len(gui) == 69 and all(gui[r][6] == 1 for r in list(range(1, 34)) + list(range(36, 69)))
    for r in T1_BUTTONS:
        assert check_records(layers[button_layer])[r][0] == 1
    groups = check_records(read_pack(files['2'])[0])
    assert len(groups) == 16 and all(g[0] == 2 for g in groups)
    assert check_records(read_pack(files['3'])[0])[0][0] == 3
    fonts = read_pack(files['5'])
    for f in fonts[:3]:
        check_sprite(f)
    assert fonts[3] == bytes([0x19, 3, 0]) + struct.pack('<HHH', 1, 32, 1)
    for level in range(120):
        e = read_pack(files[str(6 + level)])
        recs = check_records(e[0])
        assert [r[0] for r in recs] == ([2, 3, 7] if name in ('scr320', 'scr400', 'scr854') else [2, 3])
        assert len(e[1]) == 128 and len(e[2]) < 128
        cells = struct.unpack('<64h', e[1])
        assert all(0 <= c < 6 for c in cells)
    counts = {145: 8, 146: 14, 147: 23, 148: 4, 149: 33, 150: 8, 151: 2}
    for num, count in counts.items():
        e = read_pack(files[str(num)])
        assert len(e) == count
        for d in e:
            frames, anims, pals = check_sprite(d)
            assert frames >= 155 and anims >= 10 and pals == 16
    for code in LANGS:
        strings = check_text(read_pack(files[code])[0])
        assert all(s.startswith(code + ' ') for s in strings)
    check_cn(files['CNFont'])
    check_cn(files['CNFontSmall'])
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
