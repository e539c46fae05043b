#!/usr/bin/env python3
"""Builds the resource table with aapt, each resource pinned to the id that the committed R.java gives it.

Copies src/main/res to target/res, adds values/public.xml (a <public> line for each resource that res
defines and R.java names) and values/ids.xml (the ids that layouts name with @+id/), then runs aapt
against Debian's framework-res.apk. The R.java that aapt writes under target/aapt-r is only for comparing."""
import os, re, shutil, subprocess, sys
import xml.etree.ElementTree as ET

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(root)
r_ids = {}
kind = None
for line in open('src/main/java/com/EvlaRex/R.java', encoding='utf-8'):
    m = re.match(r'\s*public static final class (\w+)', line)
    if m:
        kind = m.group(1)
        continue
    m = re.match(r'\s*public static final int (\w+)=(0x[0-9a-f]+);', line)
    if m and kind != 'styleable':
        r_ids[(kind, m.group(1))] = m.group(2)

defined, ids = {}, set()
value_tags = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'bool': 'bool', 'integer': 'integer',
              'string-array': 'array', 'integer-array': 'array', 'array': 'array', 'style': 'style',
              'attr': 'attr', 'drawable': 'drawable', 'plurals': 'plurals'}
shutil.rmtree('target/res', ignore_errors=True)
shutil.copytree('src/main/res', 'target/res')
for folder in sorted(os.listdir('target/res')):
    kind = folder.split('-')[0]
    for name in sorted(os.listdir(os.path.join('target/res', folder))):
        path = os.path.join('target/res', folder, name)
        if kind != 'values':
            defined[(kind, name.split('.')[0])] = name.split('.')[0]
        if name.endswith('.xml'):
            text = open(path, encoding='utf-8').read()
            ids.update(re.findall(r'@\+id/(\w+)', text))
            if kind == 'values':
                for el in ET.fromstring(text).iter():
                    if el.tag == 'item' and el.get('type'):
                        defined[(el.get('type'), el.get('name'))] = el.get('name')
                    elif el.tag in value_tags and el.get('name'):
                        defined[(value_tags[el.tag], el.get('name').replace('.', '_'))] = el.get('name')
defined.update((('id', i), i) for i in ids)
with open('target/res/values/ids.xml', 'w', encoding='utf-8') as out:
    out.write('<resources>\n')
    for i in sorted(ids):
        out.write('    <item type="id" name="%s"/>\n' % i)
    out.write('</resources>\n')
with open('target/res/values/public.xml', 'w', encoding='utf-8') as out:
    out.write('<resources>\n')
    for (kind, name), real in sorted(defined.items()):
        if (kind, name) in r_ids:
            out.write('    <public type="%s" name="%s" id="%s"/>\n' % (kind, real, r_ids[(kind, name)]))
        else:
            print('aapt.py: %s/%s is not in R.java' % (kind, name), file=sys.stderr)
    out.write('</resources>\n')
os.makedirs('target/aapt-r', exist_ok=True)
cmd = ['aapt', 'package', '-f', '-m', '-M', 'src/main/AndroidManifest.xml', '-S', 'target/res',
       '-I', '/usr/share/android-framework-res/framework-res.apk', '-F', 'target/resources.ap_', '-J', 'target/aapt-r']
if os.path.isdir('src/main/assets'):
    cmd += ['-A', 'src/main/assets']
sys.exit(subprocess.call(cmd))
