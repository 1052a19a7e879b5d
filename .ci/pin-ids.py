#!/usr/bin/env python3
"""Writes src/main/res/values/ids.xml and public.xml from the first commit's R.java, so that aapt gives every
resource that exists under src/main/res the number R.java gives it. Run it after adding or removing a resource."""
import glob, os, re

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
RES = os.path.join(ROOT, 'src/main/res')
RJAVA = os.path.join(ROOT, 'src/main/java/com/evnevo/soccerexpressappsniap/R.java')

pinned = {}
kind = None
for line in open(RJAVA, encoding='utf-8'):
	m = re.search(r'class (\w+) \{', line)
	if m and m.group(1) != 'R':
		kind = m.group(1)
	m = re.search(r'int (\w+)=(0x[0-9a-f]+);', line)
	if m:
		pinned[(kind, m.group(1))] = m.group(2)

defined = {}  # (type, R name) -> resource name as written
for f in glob.glob(os.path.join(RES, '*', '*')):
	folder = os.path.basename(os.path.dirname(f)).split('-')[0]
	name = os.path.basename(f).split('.')[0]
	if folder in ('layout', 'drawable', 'xml', 'menu'):
		defined[(folder, name)] = name
	elif folder == 'values' and not f.endswith(('public.xml', 'ids.xml')):
		for t, n in re.findall(r'<(string|color|dimen|style)\s+name="([^"]+)"', open(f, encoding='utf-8').read()):
			defined[(t, n.replace('.', '_'))] = n
ids = sorted(n for (t, n) in pinned if t == 'id')
for n in ids:
	defined[('id', n)] = n

with open(os.path.join(RES, 'values/ids.xml'), 'w', encoding='utf-8') as out:
	out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
	out.writelines('\t<item type="id" name="%s"/>\n' % n for n in ids)
	out.write('</resources>\n')
with open(os.path.join(RES, 'values/public.xml'), 'w', encoding='utf-8') as out:
	out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
	for key in sorted(pinned, key=lambda k: pinned[k]):
		if key in defined:
			out.write('\t<public type="%s" name="%s" id="%s"/>\n' % (key[0], defined[key], pinned[key]))
	out.write('</resources>\n')
missing = sorted('%s/%s' % k for k in defined if k not in pinned)
if missing:
	print('not in R.java (no pinned number): ' + ', '.join(missing))
