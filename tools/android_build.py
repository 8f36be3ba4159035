#!/usr/bin/env python3
"""The Android part of the Maven build (run by exec-maven-plugin at generate-sources).

1. Unpacks each AAR that maven-dependency-plugin copied to target/android/aar: classes.jar and
   libs/*.jar into target/classes (test AARs into target/test-classes), res/ and R.txt aside.
2. Compiles the AARs' resources and src/main/res with aapt2 and links them against Debian's
   framework-res.apk into target/android/resources.ap_ (the app's final ids in R.txt).
3. Writes the R classes: the full R in the app's package and in each package of R_PACKAGES, and
   a small R for each library package with its own symbols only, all with the app's ids.
4. Writes com/android/tools/test_config.properties so that Robolectric loads this manifest and
   these resources.
Usage: android_build.py <project dir> <target dir>
"""
import os, re, shutil, subprocess, sys, zipfile

APP_PACKAGE = 'com.dortefen.newcar'
# Packages whose code imports an R of its own: they all share the app's resources and ids.
R_PACKAGES = [
    'com.dortefen.newcar.commonlib', 'com.dortefen.newcar.base', 'com.dortefen.newcar.home',
    'com.dortefen.carclient', 'com.dortefen.im', 'com.dortefen.ui', 'com.dortefen.zenvelor',
    'com.dortefen.android.hybrid', 'com.dortefen.loginsdk', 'com.dortefen.certify',
    'com.dortefen.baseui', 'com.dortefen.share', 'com.dortefen.android.lib.util',
    'com.dortefen.android.lib.util.lib',
]
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'

project, target = sys.argv[1], sys.argv[2]
out = os.path.join(target, 'android')
classes = os.path.join(target, 'classes')
test_classes = os.path.join(target, 'test-classes')


def run(*cmd):
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode != 0:
        sys.exit('android_build: %s failed:\n%s%s' % (' '.join(cmd[:3]), r.stdout, r.stderr))


def unpack_jar(data, dest):
    import io
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for name in jar.namelist():
            # META-INF/*.kotlin_module is kept: Kotlin needs it to find a library's top-level functions.
            if name.endswith('/') or name.startswith('META-INF/') and not (
                    name.startswith('META-INF/services/') or name.endswith('.kotlin_module')):
                continue
            path = os.path.join(dest, name)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, 'wb') as f:
                f.write(jar.read(name))


def unpack_aars(kind, dest, skip=()):
    """Returns [(name, package, res dir or None, R.txt or None)] of the AARs of one kind."""
    libs = []
    folder = os.path.join(out, 'aar', kind)
    for aar in sorted(os.listdir(folder)) if os.path.isdir(folder) else []:
        name = aar[:-4]
        if name in skip:
            continue
        lib = os.path.join(out, 'lib', name)
        with zipfile.ZipFile(os.path.join(folder, aar)) as z:
            names = z.namelist()
            manifest = z.read('AndroidManifest.xml').decode('utf-8', 'replace')
            package = re.search(r'package="([^"]+)"', manifest).group(1)
            stamp = os.path.join(lib, '.unpacked-kt-' + kind)
            if not os.path.exists(stamp) or not os.path.exists(os.path.join(dest, '.aar-' + name)):
                shutil.rmtree(lib, ignore_errors=True)
                os.makedirs(lib)
                for n in names:
                    if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar')):
                        unpack_jar(z.read(n), dest)
                    elif n.startswith('res/') and not n.endswith('/') or n == 'R.txt':
                        p = os.path.join(lib, n)
                        os.makedirs(os.path.dirname(p), exist_ok=True)
                        with open(p, 'wb') as f:
                            f.write(z.read(n))
                open(stamp, 'w').close()
                os.makedirs(dest, exist_ok=True)
                open(os.path.join(dest, '.aar-' + name), 'w').close()
        res = os.path.join(lib, 'res')
        rtxt = os.path.join(lib, 'R.txt')
        libs.append((name, package, res if os.path.isdir(res) else None,
                     rtxt if os.path.exists(rtxt) else None))
    return libs


def newest(path):
    t = 0
    for root, _, files in os.walk(path):
        for f in files:
            t = max(t, os.path.getmtime(os.path.join(root, f)))
    return t


def compile_res(res, flat):
    if os.path.exists(flat) and os.path.getmtime(flat) >= newest(res):
        return
    if os.path.exists(flat):
        os.remove(flat)
    run('aapt2', 'compile', '--dir', res, '-o', flat)


def parse_rtxt(path):
    """R.txt lines: '<type> <class> <name> <value>' -> {(class, name): (type, value)}"""
    symbols = {}
    for line in open(path, encoding='utf-8'):
        parts = line.rstrip('\n').split(' ', 3)
        if len(parts) == 4:
            symbols[(parts[1], parts[2])] = (parts[0], parts[3])
    return symbols


def write_r(package, symbols, final_ids, path):
    by_class = {}
    for (cls, name), (typ, _) in symbols.items():
        if (cls, name) in final_ids:
            by_class.setdefault(cls, []).append((name, final_ids[(cls, name)]))
    lines = ['package %s;' % package, '', 'public final class R {']
    for cls in sorted(by_class):
        lines.append('  public static final class %s {' % cls)
        for name, (typ, value) in sorted(by_class[cls]):
            if typ == 'int[]':
                lines.append('    public static final int[] %s = %s;' % (name, value))
            else:
                lines.append('    public static final int %s = %s;' % (name, value))
        lines.append('  }')
    lines.append('}')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    text = '\n'.join(lines) + '\n'
    if not os.path.exists(path) or open(path, encoding='utf-8').read() != text:
        with open(path, 'w', encoding='utf-8') as f:
            f.write(text)


def main():
    main_libs = unpack_aars('main', classes)
    unpack_aars('test', test_classes, {lib[0] for lib in main_libs})

    flats = []
    for name, _, res, _ in main_libs:
        if res:
            flat = os.path.join(out, 'compiled', name + '.zip')
            os.makedirs(os.path.dirname(flat), exist_ok=True)
            compile_res(res, flat)
            flats.append(flat)
    app_res = os.path.join(project, 'src', 'main', 'res')
    app_flat = os.path.join(out, 'compiled', 'app.zip')
    compile_res(app_res, app_flat)
    flats.append(app_flat)

    manifest = os.path.join(project, 'src', 'main', 'AndroidManifest.xml')
    apk = os.path.join(out, 'resources.ap_')
    rtxt = os.path.join(out, 'R.txt')
    cmd = ['aapt2', 'link', '-I', FRAMEWORK, '--manifest', manifest, '--auto-add-overlay',
           '--no-version-vectors', '--output-text-symbols', rtxt, '-o', apk]
    assets = os.path.join(project, 'src', 'main', 'assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    for flat in flats:
        cmd += ['-R', flat]
    run(*cmd)

    final_ids = parse_rtxt(rtxt)
    rdir = os.path.join(out, 'r')
    for package in [APP_PACKAGE] + R_PACKAGES:
        write_r(package, final_ids, final_ids, os.path.join(rdir, *package.split('.'), 'R.java'))
    done = {APP_PACKAGE, *R_PACKAGES}
    for name, package, _, lib_rtxt in main_libs:
        if lib_rtxt and package not in done:
            done.add(package)
            write_r(package, parse_rtxt(lib_rtxt), final_ids, os.path.join(rdir, *package.split('.'), 'R.java'))

    config = os.path.join(test_classes, 'com', 'android', 'tools', 'test_config.properties')
    os.makedirs(os.path.dirname(config), exist_ok=True)
    with open(config, 'w') as f:
        f.write('android_merged_manifest=%s\n' % os.path.abspath(manifest))
        f.write('android_resource_apk=%s\n' % os.path.abspath(apk))
        f.write('android_custom_package=%s\n' % APP_PACKAGE)


main()
