#!/usr/bin/env python3
"""Shrink the R.java files that aapt v1 writes (one full copy of the table per package), so that javac and kotlinc
can hold them all: drop the doc comments everywhere, and in the app's own extra packages (tools/app-r-packages.txt)
keep only the fields that the sources name (any `<x>.<type>.<name>`, a superset of their real R uses).
usage: trim-r.py GEN_DIR APP_PACKAGES_FILE SRC_DIR..."""
import os, re, sys
GEN, PKGS, SRCS = sys.argv[1], sys.argv[2], sys.argv[3:]
TYPES = ('anim|animator|array|attr|bool|color|dimen|drawable|font|fraction|id|integer|interpolator|layout|menu|mipmap|'
         'plurals|raw|string|style|styleable|transition|xml')
used = set()
for src in SRCS:
    for dp, _, fn in os.walk(src, followlinks=True):
        for f in fn:
            if f.endswith(('.kt', '.java')):
                text = open(os.path.join(dp, f), encoding='utf-8', errors='replace').read()
                used.update(re.findall(r'\b(' + TYPES + r')\.(\w+)', text))
app = {l.strip() for l in open(PKGS) if l.strip() and not l.startswith('#')}
for dp, _, fn in os.walk(GEN):
    if 'R.java' not in fn:
        continue
    p = os.path.join(dp, 'R.java')
    s = re.sub(r'/\*.*?\*/', '', open(p).read(), flags=re.S)
    if os.path.relpath(dp, GEN).replace(os.sep, '.') in app:
        out, cls, skip = [], None, False
        for line in s.splitlines():
            m = re.match(r'\s*public static final class (\w+)', line)
            if m:
                cls = m.group(1)
            m = re.match(r'\s*public static final int(?:\[\])? (\w+)\s*=', line)
            if m:
                skip = (cls, m.group(1)) not in used
            if not skip and line.strip():
                out.append(line)
            if skip and line.rstrip().endswith(';'):
                skip = False
        s = '\n'.join(out) + '\n'
    else:
        s = re.sub(r'\n\s*\n', '\n', s)
    open(p, 'w').write(s)
