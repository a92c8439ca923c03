// Links the app's resources (src/main/res first, then each unpacked AAR's res/) with Debian's aapt
// into target/resources.ap_, writes R for the app package and for every package whose R the code
// imports (--extra-packages), and writes each library's own R from its R.txt names with the values
// from aapt's full R.txt (as the Android Gradle Plugin does). Also writes the three keys Robolectric
// reads from com/android/tools/test_config.properties. aapt runs again only when an input changed.
def base = project.basedir
def target = new File(project.build.directory)
def manifest = new File(base, 'src/main/AndroidManifest.xml')
def res = new File(base, 'src/main/res')
def assets = new File(base, 'src/main/assets')
def apk = new File(target, 'resources.ap_')
def appR = new File(target, 'generated-sources/r')
def libR = new File(target, 'generated-sources/lib-r')
def aarDirs = project.artifacts.findAll { it.type == 'aar' }
        .collect { new File(target, "aar/${it.groupId}_${it.artifactId}_${it.version}") }

def inputs = [manifest, res, assets, new File(base, 'pom.xml')] + aarDirs
def inputsChanged = inputs.collect { newest(it) }.max() > apk.lastModified()
if (!apk.exists() || !appR.exists() || inputsChanged) {
    appR.deleteDir()
    libR.deleteDir()
    appR.mkdirs()
    def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
               '-M', manifest.path, '-I', project.properties['android.frameworkRes'],
               '-J', appR.path, '-F', apk.path, '--output-text-symbols', target.path,
               '--extra-packages', project.properties['app.extraPackages']]
    if (assets.exists()) {
        cmd += ['-A', assets.path]
    }
    cmd += ['-S', res.path]
    aarDirs.each { d -> if (new File(d, 'res').exists()) cmd += ['-S', new File(d, 'res').path] }
    new File(target, 'aapt-command.txt').text = cmd.collect { "'$it'" }.join(' ') + '\n'
    def proc = new ProcessBuilder(cmd).redirectErrorStream(true).start()
    def output = proc.inputStream.text
    if (proc.waitFor() != 0) {
        log.error(output)
        throw new org.apache.maven.plugin.MojoExecutionException('aapt failed; the command is in target/aapt-command.txt')
    }
    log.info(output)
}
if (!libR.exists()) {
    // Full symbol table: "int type name value" and "int[] styleable name { ... }".
    def values = [:]
    new File(target, 'R.txt').eachLine { line ->
        def m = line =~ /^(int(?:\[\])?) (\w+) (\w+) (.*)$/
        if (m) values["${m[0][2]}/${m[0][3]}"] = [m[0][1], m[0][4]]
    }
    def appPackages = ([project.properties['app.package']] + project.properties['app.extraPackages'].split(':')) as Set
    aarDirs.each { d ->
        def txt = new File(d, 'R.txt')
        def man = new File(d, 'AndroidManifest.xml')
        if (!txt.exists() || !man.exists()) return
        def pkg = (man.text =~ /package="([^"]+)"/).with { it.find() ? it.group(1) : null }
        if (!pkg || pkg in appPackages) return
        def types = new TreeMap<String, List<String>>()
        txt.eachLine { line ->
            def m = line =~ /^int(?:\[\])? (\w+) (\w+) /
            if (!m) return
            def v = values["${m[0][1]}/${m[0][2]}"]
            if (v) types.computeIfAbsent(m[0][1]) { [] } << "        public static final ${v[0]} ${m[0][2]} = ${v[1]};"
        }
        def out = new File(libR, pkg.replace('.', '/') + '/R.java')
        out.parentFile.mkdirs()
        out.withWriter('UTF-8') { w ->
            w << "package ${pkg};\n\npublic final class R {\n"
            types.each { type, fields ->
                w << "    public static final class ${type} {\n" << fields.join('\n') << "\n    }\n"
            }
            w << "}\n"
        }
    }
}
project.addCompileSourceRoot(appR.path)
project.addCompileSourceRoot(libR.path)

def config = new File(target, 'test-classes/com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = "android_merged_manifest=${manifest.absolutePath}\n" +
        "android_resource_apk=${apk.absolutePath}\n" +
        "android_custom_package=${project.properties['app.package']}\n"

long newest(File f) {
    !f.exists() ? 0L : f.isDirectory() ? (f.listFiles().collect { newest(it) }.max() ?: 0L) : f.lastModified()
}
