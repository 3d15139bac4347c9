#!/usr/bin/env python3
"""Links the app's resources with the AARs' and writes the R classes and Robolectric's test config.

usage: android_res.py ROOT TARGET AARDIR
  ROOT    the checkout (src/main/AndroidManifest.xml, src/main/res)
  TARGET  app/target: gets resources.ap_, R.txt, generated-sources/r and
          generated-test-resources/com/android/tools/test_config.properties
  AARDIR  android-libs/target/aar: one folder per extracted AAR
aapt2 compiles each res/ folder and links them against Debian's framework-res.apk (API 29), app last.
R classes: the full set for each app package the code imports; each library's own symbols (from its
R.txt) for its package, with the values of the final link.
"""
import os, re, subprocess, sys, hashlib, glob, collections

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGES = ['com.quavatro.cyvozo', 'com.cyvozo.gift', 'com.galleza.ssvoice', 'com.quavatro.cyvozo.base.ui',
                'com.quavatro.cyvozo.common', 'com.quavatro.cyvozo.h5container']

root, target, aardir = sys.argv[1:4]
work = os.path.join(target, 'res-work')
os.makedirs(work, exist_ok=True)


def run(*cmd):
    p = subprocess.run(cmd, capture_output=True, text=True)
    if p.returncode:
        sys.stderr.write(p.stdout + p.stderr)
        sys.exit('failed: ' + ' '.join(cmd[:3]))


def tree_stamp(d):
    h = hashlib.sha1()
    for dp, _, fs in sorted(os.walk(d)):
        for f in sorted(fs):
            p = os.path.join(dp, f)
            h.update(p.encode()); h.update(str(os.path.getmtime(p)).encode())
    return h.hexdigest()


def compile_dir(name, res):
    out = os.path.join(work, name + '.zip')
    stamp = out + '.stamp'
    s = tree_stamp(res)
    if not (os.path.exists(out) and os.path.exists(stamp) and open(stamp).read() == s):
        run('aapt2', 'compile', '--dir', res, '-o', out)
        open(stamp, 'w').write(s)
    return out


libs = []  # (package, R.txt path)
flats = []
for d in sorted(glob.glob(os.path.join(aardir, '*'))):
    man = os.path.join(d, 'AndroidManifest.xml')
    if not os.path.exists(man):
        continue
    pkg = re.search(r'package="([^"]+)"', open(man, encoding='utf-8').read()).group(1)
    rtxt = os.path.join(d, 'R.txt')
    if os.path.exists(rtxt) and os.path.getsize(rtxt):
        libs.append((pkg, rtxt))
    res = os.path.join(d, 'res')
    if os.path.isdir(res) and os.listdir(res):
        flats.append(compile_dir(os.path.basename(d), res))

app_res = os.path.join(root, 'src/main/res')
manifest = os.path.join(root, 'src/main/AndroidManifest.xml')
app_flat = compile_dir('app', app_res)
apk = os.path.join(target, 'resources.ap_')
rtxt = os.path.join(target, 'R.txt')
cmd = ['aapt2', 'link', '-I', FRAMEWORK, '--manifest', manifest, '--auto-add-overlay', '--no-version-vectors',
       '-o', apk, '--output-text-symbols', rtxt]
for f in flats:
    cmd += ['-R', f]
cmd += ['-R', app_flat]
app_assets = os.path.join(root, 'src/main/assets')
if os.path.isdir(app_assets):
    cmd += ['-A', app_assets]
run(*cmd)

# final symbols: (type, name) -> (javatype, value)
final = collections.OrderedDict()
for line in open(rtxt):
    m = re.match(r'(int\[\]|int) (\w+) (\w+) (.*)', line.strip())
    if m:
        final[(m.group(2), m.group(3))] = (m.group(1), m.group(4))


def write_r(pkg, keys, final_fields):
    bytype = collections.OrderedDict()
    for t, n in keys:
        bytype.setdefault(t, []).append(n)
    mod = 'public static final' if final_fields else 'public static'
    out = ['package %s;' % pkg, '', 'public final class R {']
    for t, names in bytype.items():
        out.append('  public static final class %s {' % t)
        for n in names:
            jt, v = final[(t, n)]
            if jt == 'int[]':
                v = '{ ' + v.strip('{} ') + ' }'
            out.append('    %s %s %s = %s;' % (mod, jt, n, v))
        out.append('  }')
    out.append('}')
    d = os.path.join(target, 'generated-sources/r', *pkg.split('.'))
    os.makedirs(d, exist_ok=True)
    content = '\n'.join(out) + '\n'
    p = os.path.join(d, 'R.java')
    if not (os.path.exists(p) and open(p).read() == content):
        open(p, 'w').write(content)


for pkg in APP_PACKAGES:
    write_r(pkg, list(final.keys()), True)
bypkg = collections.OrderedDict()
for pkg, path in libs:
    if pkg in APP_PACKAGES:
        continue
    ks = bypkg.setdefault(pkg, collections.OrderedDict())
    for line in open(path):
        m = re.match(r'(int\[\]|int) (\w+) (\w+) ', line.strip() + ' ')
        if m and (m.group(2), m.group(3)) in final:
            ks[(m.group(2), m.group(3))] = 1
for pkg, ks in bypkg.items():
    write_r(pkg, list(ks.keys()), False)

cfg = os.path.join(target, 'generated-test-resources/com/android/tools')
os.makedirs(cfg, exist_ok=True)
with open(os.path.join(cfg, 'test_config.properties'), 'w') as f:
    f.write('android_merged_manifest=%s\n' % os.path.abspath(manifest))
    f.write('android_resource_apk=%s\n' % os.path.abspath(apk))
    f.write('android_custom_package=com.quavatro.cyvozo\n')
