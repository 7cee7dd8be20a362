#!/usr/bin/env python3
"""Copies src/main/java into the build's staging folder, less the files that build-excludes.txt lists.
Usage: stage-sources.py BASEDIR DEST
Each line of build-excludes.txt is a path relative to the project root, a folder (everything under
it), or a glob (fnmatch: * also matches /); text after # is a comment."""
import fnmatch, os, shutil, sys

base, dest = sys.argv[1], sys.argv[2]
src = os.path.join(base, 'src', 'main', 'java')
pats = []
lst = os.path.join(base, 'build-excludes.txt')
if os.path.exists(lst):
    for line in open(lst, encoding='utf-8'):
        line = line.split('#', 1)[0].strip()
        if line:
            pats.append(line.rstrip('/'))
exact = set(p for p in pats if not any(c in p for c in '*?['))
globs = [p for p in pats if p not in exact]

def excluded(rel):
    if rel in exact:
        return True
    parts = rel.split('/')
    for i in range(1, len(parts)):
        if '/'.join(parts[:i]) in exact:
            return True
    return any(fnmatch.fnmatch(rel, g) for g in globs)

shutil.rmtree(dest, ignore_errors=True)
kept = out = 0
for dp, dn, fn in os.walk(src):
    for f in fn:
        p = os.path.join(dp, f)
        rel = os.path.relpath(p, base).replace(os.sep, '/')
        if excluded(rel):
            out += 1
            continue
        q = os.path.join(dest, os.path.relpath(p, src))
        os.makedirs(os.path.dirname(q), exist_ok=True)
        shutil.copy2(p, q)
        kept += 1
print(f'stage-sources: {kept} files in the build, {out} kept out by build-excludes.txt')
