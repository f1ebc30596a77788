#!/usr/bin/env python3
"""Links every source under src/main/java that excluded-sources.txt does not list into OUT (default
target/app-src), so that kotlinc and javac compile just those. The list holds one path a line relative to
src/main/java; '#' lines are reasons; shell-style wildcards and ** work. Also links stubs/ into OUT, but for
stubs/server/ (the app's server stand-in, which only the tests and the start command run)."""
import fnmatch, os, re, shutil, sys

root = 'src/main/java/'
out = sys.argv[1] if len(sys.argv) > 1 else 'target/app-src'
pats = []
if os.path.exists('excluded-sources.txt'):
    for line in open('excluded-sources.txt', encoding='utf-8'):
        line = line.strip()
        if line and not line.startswith('#'):
            pats.append(line[len(root):] if line.startswith(root) else line)
exact = set(p for p in pats if not any(c in p for c in '*?['))
globs = [re.compile(fnmatch.translate(p.replace('**/', '*').replace('**', '*'))) for p in pats if p not in exact]

shutil.rmtree(out, ignore_errors=True)
n = 0
for base, sub in ((root, 'main'), ('stubs/', 'stubs')):
    for d, _, files in os.walk(base):
        for f in files:
            src = os.path.join(d, f)
            rel = src[len(base):]
            if not f.endswith(('.kt', '.java')) or rel.startswith('server/') and sub == 'stubs' or (sub == 'main' and (rel in exact or any(g.match(rel) for g in globs))):
                continue
            dst = os.path.join(out, sub, rel)
            os.makedirs(os.path.dirname(dst), exist_ok=True)
            os.link(src, dst)
            n += 1
print(f'select-sources: {n} files in {out}')
