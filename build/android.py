#!/usr/bin/env python3
"""Android part of the Maven build (run by exec-maven-plugin in generate-sources).

1. Unzips each AAR that Maven resolved (target/aars.txt, target/aars-test.txt) and puts its
   classes.jar and libs/*.jar into target/classes (target/test-classes for test-only AARs).
2. Stages the app's and the AARs' res folders, rewriting what Debian's aapt v1 can't read.
3. Runs aapt: R.java for the app and every library package, and target/resources.ap_.
4. Writes com/android/tools/test_config.properties, through which Robolectric finds them.
"""
import glob
import os
import re
import shutil
import subprocess
import zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(BASE, 'target')
APP_PACKAGE = 'love.learn.sex.app'


def read_list(name):
    path = os.path.join(TARGET, name)
    if not os.path.exists(path):
        return []
    return [p for p in open(path).read().strip().split(os.pathsep) if p]


def explode(aar):
    out = os.path.join(TARGET, 'aar', os.path.basename(aar)[:-4])
    if not os.path.exists(os.path.join(out, '.done')):
        shutil.rmtree(out, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        open(os.path.join(out, '.done'), 'w').close()
    return out


def unzip_classes(folder, dest):
    stamp = os.path.join(dest, 'META-INF', 'aar-' + os.path.basename(folder))
    if os.path.exists(stamp):
        return
    for jar in [os.path.join(folder, 'classes.jar')] + sorted(glob.glob(os.path.join(folder, 'libs', '*.jar'))):
        if not os.path.exists(jar):
            continue
        with zipfile.ZipFile(jar) as z:
            for entry in z.namelist():
                if entry.endswith('/') or entry.startswith('META-INF/') and entry.endswith(('.SF', '.RSA', '.DSA')):
                    continue
                if entry == 'module-info.class' or entry.endswith('/module-info.class'):
                    continue
                target = os.path.join(dest, entry)
                if not os.path.exists(target):
                    os.makedirs(os.path.dirname(target), exist_ok=True)
                    with z.open(entry) as src, open(target, 'wb') as out:
                        shutil.copyfileobj(src, out)
    os.makedirs(os.path.dirname(stamp), exist_ok=True)
    open(stamp, 'w').close()


MACRO = re.compile(r'<macro\s+name="([^"]+)"\s*>([^<]*)</macro>')


def fix_values(text, macros):
    text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    text = MACRO.sub('', text)
    text = re.sub(r'<dimen\s+name="([^"]+)"\s*>([0-9.]+%)</dimen>',
                  r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    text = re.sub(r'<attr\s+format="[^"]*"\s+name="(android:[^"]+)"', r'<attr name="\1"', text)
    text = re.sub(r'(<attr\s+name="android:[^"]+")\s+format="[^"]*"', r'\1', text)

    def dedupe(match):
        seen = set()
        out = []
        for line in match.group(0).split('\n'):
            m = re.match(r'\s*<attr\s+name="([^"]+)"\s*/>\s*$', line)
            if m:
                if m.group(1) in seen:
                    continue
                seen.add(m.group(1))
            out.append(line)
        return '\n'.join(out)
    text = re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>', dedupe, text, flags=re.S)
    return expand_macros(text, macros)


def expand_macros(text, macros):
    if macros and '@macro/' in text:
        for _ in range(3):
            text = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
    return text


def stage(res, dest, app=False):
    macros = {}
    for f in glob.glob(os.path.join(res, 'values*', '*.xml')):
        for name, value in MACRO.findall(open(f, encoding='utf-8').read()):
            macros[name] = value.strip()
    for root, _, files in os.walk(res):
        rel = os.path.relpath(root, res)
        folder = rel.split(os.sep)[0]
        out_rel = 'xml' + folder[len('navigation'):] if app and folder.startswith('navigation') else rel
        for name in files:
            src = os.path.join(root, name)
            out_dir = os.path.join(dest, out_rel)
            os.makedirs(out_dir, exist_ok=True)
            out = os.path.join(out_dir, name)
            if not name.endswith('.xml'):
                shutil.copyfile(src, out)
                continue
            text = open(src, encoding='utf-8').read()
            if folder.startswith('values'):
                text = fix_values(text, macros)
            else:
                text = re.sub(r'"@id/', '"@+id/', expand_macros(text, macros))
                text = text.replace('@navigation/', '@xml/')
            open(out, 'w', encoding='utf-8').write(text)


def framework_table():
    apk = os.path.join(TARGET, 'framework-res-34.apk')
    if not os.path.exists(apk):
        with zipfile.ZipFile(os.path.join(TARGET, 'android-all-34.jar')) as z, zipfile.ZipFile(apk, 'w') as out:
            for entry in ('resources.arsc', 'AndroidManifest.xml'):
                out.writestr(entry, z.read(entry))
    return apk


def newest(*paths):
    stamp = 0
    for path in paths:
        for root, _, files in os.walk(path) if os.path.isdir(path) else [(os.path.dirname(path), [], [os.path.basename(path)])]:
            for name in files:
                if os.path.exists(os.path.join(root, name)):
                    stamp = max(stamp, os.path.getmtime(os.path.join(root, name)))
    return stamp


def main():
    ap = os.path.join(TARGET, 'resources.ap_')
    main_dir = os.path.join(BASE, 'src', 'main')
    inputs = [os.path.join(main_dir, 'res'), os.path.join(main_dir, 'assets'), os.path.join(main_dir, 'AndroidManifest.xml'),
              os.path.join(TARGET, 'aars.txt'), os.path.abspath(__file__)]
    if os.path.exists(ap) and os.path.exists(os.path.join(TARGET, 'test-classes', 'com', 'android', 'tools')) \
            and os.path.getmtime(ap) > newest(*inputs):
        return  # nothing changed since the last run
    main_aars = read_list('aars.txt')
    test_aars = [a for a in read_list('aars-test.txt') if a not in main_aars]
    classes = os.path.join(TARGET, 'classes')
    test_classes = os.path.join(TARGET, 'test-classes')
    res_dirs, packages = [], []
    staged = os.path.join(TARGET, 'res')
    shutil.rmtree(staged, ignore_errors=True)
    stage(os.path.join(BASE, 'src', 'main', 'res'), os.path.join(staged, 'app'), app=True)
    for aar in main_aars + test_aars:
        folder = explode(aar)
        unzip_classes(folder, classes if aar in main_aars else test_classes)
        manifest = os.path.join(folder, 'AndroidManifest.xml')
        if os.path.exists(manifest):
            package = re.search(r'package="([^"]+)"', open(manifest, encoding='utf-8').read()).group(1)
            res = os.path.join(folder, 'res')
            if os.path.isdir(res) and os.listdir(res):
                dest = os.path.join(staged, os.path.basename(folder))
                stage(res, dest)
                res_dirs.append(dest)
            if package not in packages and package != APP_PACKAGE:
                packages.append(package)
    gen = os.path.join(TARGET, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    manifest = os.path.join(BASE, 'src', 'main', 'AndroidManifest.xml')
    assets = os.path.join(BASE, 'src', 'main', 'assets')
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--non-constant-id', '-M', manifest,
           '-S', os.path.join(staged, 'app')]
    for d in res_dirs:
        cmd += ['-S', d]
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    cmd += ['-I', framework_table(), '-J', gen, '--extra-packages', ':'.join(packages), '-F', ap]
    subprocess.run(cmd, check=True)
    add_navigation_class(gen)
    config = os.path.join(test_classes, 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as out:
        out.write('android_merged_manifest=%s\n' % manifest)
        out.write('android_merged_assets=%s\n' % assets)
        out.write('android_resource_apk=%s\n' % ap)
        out.write('android_custom_package=%s\n' % APP_PACKAGE)


def add_navigation_class(gen):
    """aapt v1 has no navigation type: the graphs are staged as xml; R.navigation aliases them."""
    nav = os.path.join(BASE, 'src', 'main', 'res', 'navigation')
    if not os.path.isdir(nav):
        return
    path = os.path.join(gen, *APP_PACKAGE.split('.'), 'R.java')
    text = open(path).read()
    names = sorted(os.path.splitext(n)[0] for n in os.listdir(nav))
    fields = ''.join('        public static final int %s = R.xml.%s;\n' % (n, n) for n in names)
    text = text.rstrip()[:-1] + '    public static final class navigation {\n' + fields + '    }\n}\n'
    open(path, 'w').write(text)


if __name__ == '__main__':
    main()
