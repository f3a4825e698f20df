"""Build step: writes the word lists part_1.json ... part_13.json that MainActivity imports.

They come from Debian's dict-freedict-eng-fra and dict-freedict-fra-eng (dictd files). Each entry
becomes {"m": French, "e": English, "o": "", "r": ""}: English-French entries give e = headword and
m = the translations joined with ", "; French-English ones give m = headword and e = the senses
joined with "; ". English-French come first. Usage: wordlists.py <assets dir>
"""
import gzip
import json
import os
import re
import sys

DICTD = "/usr/share/dictd/freedict-%s"
B64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
PARTS = 13


def number(text):
    value = 0
    for c in text:
        value = value * 64 + B64.index(c)
    return value


def entries(name):
    data = gzip.open(DICTD % name + ".dict.dz").read()
    for line in open(DICTD % name + ".index", encoding="utf-8"):
        head, offset, length = line.rstrip("\n").split("\t")
        if head.startswith("00database"):
            continue
        start = number(offset)
        lines = data[start:start + number(length)].decode("utf-8").split("\n")
        senses = [re.sub(r"^\d+\.\s*", "", l.strip()) for l in lines[1:]]
        yield lines[0].split(" /")[0], [s for s in senses if s]


words = [{"m": ", ".join(s), "e": h, "o": "", "r": ""} for h, s in entries("eng-fra")]
words += [{"m": h, "e": "; ".join(s), "o": "", "r": ""} for h, s in entries("fra-eng")]
os.makedirs(sys.argv[1], exist_ok=True)
size = -(-len(words) // PARTS)
for part in range(PARTS):
    with open(os.path.join(sys.argv[1], "part_%d.json" % (part + 1)), "w", encoding="utf-8") as out:
        json.dump(words[part * size:(part + 1) * size], out, ensure_ascii=False)
