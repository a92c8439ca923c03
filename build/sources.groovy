// The compilers read target/src-included: src/main/java less the files that the pom's
// excluded.sources property lists (they stay out until the classes they need exist). A plain
// compiler exclude is not enough, as javac would still pull an excluded file in through its source
// path. Library stand-ins (stubs/lib) are compiled with the app; the server stand-in and the start
// host (stubs/server) with the tests.
def base = project.basedir
def src = new File(base, 'src/main/java')
def out = new File(project.build.sourceDirectory)
def excluded = (project.properties['excluded.sources'] ?: '').split(/\s+/).findAll { it } as Set
excluded.each { if (!new File(src, it).exists()) fail("excluded.sources names a missing file: $it") }

def wanted = [] as Set
src.eachFileRecurse(groovy.io.FileType.FILES) { f ->
    def rel = src.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/' as char)
    if (rel in excluded) {
        return
    }
    wanted << rel
    def copy = new File(out, rel)
    if (!copy.exists() || copy.lastModified() != f.lastModified() || copy.length() != f.length()) {
        copy.parentFile.mkdirs()
        copy.bytes = f.bytes
        copy.setLastModified(f.lastModified())
    }
}
if (out.exists()) {
    out.eachFileRecurse(groovy.io.FileType.FILES) { f ->
        def rel = out.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/' as char)
        if (!(rel in wanted)) {
            f.delete()
        }
    }
}
project.addCompileSourceRoot(new File(base, 'stubs/lib').path)
project.addTestCompileSourceRoot(new File(base, 'stubs/server').path)
def serverData = new org.apache.maven.model.Resource()
serverData.directory = new File(base, 'stubs/server').path
serverData.includes = ['**/*.properties']
project.addTestResource(serverData)

def fail(String message) {
    throw new org.apache.maven.plugin.MojoExecutionException(message)
}
