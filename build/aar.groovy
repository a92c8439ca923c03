// Maven resolves AAR dependencies but puts none of them on a class path. For each resolved AAR this
// unpacks classes.jar, res/, AndroidManifest.xml and R.txt to target/aar/<group>_<artifact>_<version>/
// (again only when the AAR changed), points the artifact at that classes.jar and marks it as one that
// goes on the class path, so that javac, kotlinc, surefire and exec see it. Resource files that
// Debian's aapt (v1) rejects are rewritten on the way out.
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

def rewrite(String path, String xml) {
    if (path.startsWith('res/values')) {
        xml = xml.replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
        xml = xml.replaceAll(/<id\s+name="([^"]+)"\s*>\s*<\/id>/, '<item type="id" name="$1"/>')
        xml = xml.replaceAll(/<attr\b[^>]*>/) { String tag ->
            tag.contains('name="android:') ? tag.replaceAll(/\s+format="[^"]*"/, '') : tag
        }
    } else {
        xml = xml.replace('"@id/', '"@+id/')
    }
    return xml
}

def root = new File(project.build.directory, 'aar')
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(root, "${a.groupId}_${a.artifactId}_${a.version}")
    def stamp = new File(dir, '.unpacked')
    if (!stamp.exists() || stamp.lastModified() < a.file.lastModified()) {
        dir.deleteDir()
        dir.mkdirs()
        def zip = new ZipFile(a.file)
        zip.entries().each { e ->
            def name = e.name
            if (e.isDirectory() || !(name in ['classes.jar', 'AndroidManifest.xml', 'R.txt'] || name.startsWith('res/'))) {
                return
            }
            def out = new File(dir, name)
            out.parentFile.mkdirs()
            byte[] bytes = zip.getInputStream(e).bytes
            if (name.startsWith('res/') && name.endsWith('.xml')) {
                bytes = rewrite(name, new String(bytes, 'UTF-8')).getBytes('UTF-8')
            }
            out.bytes = bytes
        }
        zip.close()
        def jar = new File(dir, 'classes.jar')
        if (!jar.exists()) {
            new ZipOutputStream(new FileOutputStream(jar)).close()
        }
        stamp.text = a.toString()
    }
    a.file = new File(dir, 'classes.jar')
    def handler = new DefaultArtifactHandler('aar')
    handler.extension = 'aar'
    handler.language = 'java'
    handler.addedToClasspath = true
    a.artifactHandler = handler
}
