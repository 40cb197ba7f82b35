#!/usr/bin/env python3
"""Write ./pom.xml (run from the project root) from tools/pom.template.xml, tools/flat-main.txt (main graph) and
tools/flat-all.txt (main + test graph, from tools/flatten_deps.py). Test-only = flat-all rows whose group:artifact
is not in flat-main; they get <scope>test</scope>."""
import os, zipfile, sys
HERE = os.path.dirname(os.path.abspath(__file__))
M2 = os.path.expanduser('~/.m2/repository')
def has_classes(f):
    try:
        with zipfile.ZipFile(f) as z: return any(n.endswith('.class') for n in z.namelist())
    except Exception: return False
def rows(name):
    out = []
    for l in open(os.path.join(HERE, name)):
        g, a, v, t = l.strip().split(':')
        if t not in ('aar', 'jar'): continue            # 'jvm' rows: Maven resolves those itself
        f = f"{M2}/{g.replace('.', '/')}/{a}/{v}/{a}-{v}.{t}"
        if t == 'jar' and not has_classes(f): continue  # KMP metadata-only root jar
        out.append((g, a, v, t))
    return out
main = rows('flat-main.txt')
seen = {(g, a) for g, a, v, t in main}
test = [r for r in rows('flat-all.txt') if (r[0], r[1]) not in seen]
EXCL = '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions>'
def dep(g, a, v, t, scope=None):
    s = f'    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>'
    if t != 'jar': s += f'<type>{t}</type>'
    if scope: s += f'<scope>{scope}</scope>'
    return s + EXCL + '</dependency>'
tpl = open(os.path.join(HERE, 'pom.template.xml')).read()
open('pom.xml', 'w').write(tpl.replace('<!--@ANDROID@-->', '\n'.join(dep(*r) for r in main))
                                .replace('<!--@ANDROID_TEST@-->', '\n'.join(dep(*r, scope='test') for r in test)))
print(f'main: {len(main)} ({sum(r[3]=="aar" for r in main)} aar); test-only: {len(test)} ({sum(r[3]=="aar" for r in test)} aar)', file=sys.stderr)
