#!/usr/bin/env python3
"""Build step that Gradle's Android plugin would do: run by Maven (exec-maven-plugin) in generate-sources.

1. Unzips each AAR's classes.jar and libs/*.jar into target/classes (test-only AARs into target/test-classes),
   so that javac, kotlinc and surefire see them.
2. Hands src/main/res and every AAR's res/ to Debian's aapt, linked against Debian's framework-res.apk (API 29):
   R.java for the app and each library package, and target/resources.ap_ with the assets.
   Debian's aapt is older than the AARs' resources, so a few newer spellings are rewritten first.
3. Compiles the R classes into target/classes and writes Robolectric's test_config.properties.
usage: android_resources.py TARGET_DIR
"""
import glob, os, re, shutil, subprocess, sys, zipfile

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
target = os.path.abspath(sys.argv[1])
root = os.path.dirname(target)
classes, test_classes = os.path.join(target, 'classes'), os.path.join(target, 'test-classes')
aar_res = os.path.join(target, 'aar-res')
gen = os.path.join(target, 'generated-sources', 'r')
manifest = os.path.join(root, 'src', 'main', 'AndroidManifest.xml')


def unpack_classes(aar, into):
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == 'classes.jar' or (name.startswith('libs/') and name.endswith('.jar')):
                data = z.read(name)
                tmp = os.path.join(target, 'tmp.jar')
                with open(tmp, 'wb') as f:
                    f.write(data)
                with zipfile.ZipFile(tmp) as jar:
                    for entry in jar.namelist():
                        # Kotlin finds top-level functions through META-INF/*.kotlin_module.
                        if entry.endswith('.kotlin_module') or (entry.endswith('.class') and not entry.startswith('META-INF/')):
                            jar.extract(entry, into)
                os.remove(tmp)


MACRO = re.compile(r'<macro name="([^"]+)">([^<]*)</macro>')
V31_PLUS = re.compile(r'-v(3[1-9])($|-)')


def fix_res(res_dir):
    """Rewrites the spellings that aapt 10 or framework-res 29 can't read."""
    for d in list(os.listdir(res_dir)):
        if V31_PLUS.search(d):
            shutil.rmtree(os.path.join(res_dir, d))
    macros = {}
    for path in glob.glob(os.path.join(res_dir, 'values*', '*.xml')):
        for name, value in MACRO.findall(open(path, encoding='utf-8').read()):
            macros[name] = value.strip()
    for path in glob.glob(os.path.join(res_dir, '*', '*.xml')):
        text = open(path, encoding='utf-8').read()
        new = MACRO.sub('', text)
        new = re.sub(r'@macro/([A-Za-z0-9_]+)', lambda m: macros.get(m.group(1), m.group(0)), new)
        new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
        new = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" name="\1">\2</item>', new)
        new = re.sub(r'<attr (?:format="[^"]*" )?name="android:([A-Za-z]+)"(?: format="[^"]*")?\s*/>', r'<attr name="android:\1"/>', new)
        # android:lStar is newer than API 29: a local attr keeps R.styleable.*_android_lStar for library code.
        new = re.sub(r'<attr name="android:lStar"\s*/>', '<attr format="float" name="android_lStar"/>', new)
        new = re.sub(r'\s+android:lStar="[^"]*"', '', new)
        if os.path.basename(os.path.dirname(path)).startswith('layout'):
            new = new.replace('"@id/', '"@+id/')
        if new != text:
            open(path, 'w', encoding='utf-8').write(new)


def main():
    stamp = os.path.join(target, 'aars', '.unpacked')
    main_aars = {os.path.basename(p) for p in glob.glob(os.path.join(target, 'aars', 'main', '*.aar'))}
    all_aars = sorted(glob.glob(os.path.join(target, 'aars', 'all', '*.aar')))
    packages = []
    if not os.path.exists(stamp):
        shutil.rmtree(aar_res, ignore_errors=True)
        for aar in all_aars:
            name = os.path.basename(aar)
            unpack_classes(aar, classes if name in main_aars else test_classes)
            if name not in main_aars:
                continue
            out = os.path.join(aar_res, name[:-4])
            with zipfile.ZipFile(aar) as z:
                for entry in z.namelist():
                    if entry.startswith('res/') or entry in ('AndroidManifest.xml', 'R.txt'):
                        z.extract(entry, out)
            if os.path.isdir(os.path.join(out, 'res')):
                fix_res(os.path.join(out, 'res'))
        open(stamp, 'w').close()
    res_dirs = []
    for out in sorted(glob.glob(os.path.join(aar_res, '*'))):
        r_txt = os.path.join(out, 'R.txt')
        if os.path.exists(r_txt) and os.path.getsize(r_txt) > 0:
            package = re.search(r'package="([^"]+)"', open(os.path.join(out, 'AndroidManifest.xml')).read()).group(1)
            if package not in packages:
                packages.append(package)
        if os.path.isdir(os.path.join(out, 'res')):
            res_dirs += ['-S', os.path.join(out, 'res')]
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest,
           '-S', os.path.join(root, 'src', 'main', 'res'), *res_dirs, '-I', FRAMEWORK, '-J', gen,
           '--extra-packages', ':'.join(packages), '-F', os.path.join(target, 'resources.ap_')]
    assets = os.path.join(root, 'src', 'main', 'assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    subprocess.run(cmd, check=True)
    sources = glob.glob(os.path.join(gen, '**', 'R.java'), recursive=True)
    subprocess.run(['javac', '-nowarn', '-encoding', 'UTF-8', '-d', classes, *sources], check=True)
    config_dir = os.path.join(test_classes, 'com', 'android', 'tools')
    os.makedirs(config_dir, exist_ok=True)
    with open(os.path.join(config_dir, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=kevin.le.smartlamp\n'
                % (manifest, os.path.join(target, 'resources.ap_')))


if __name__ == '__main__':
    main()
