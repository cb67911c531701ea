// Stand-in for the app's own backend (not the real server): the image upload. Keeps each file part
// in memory and answers their absolute URLs on this server (served by GET /files/<name>).
package stubserver;

import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.fail;

class UploadService {

    static void register(StubServer s) {
        // multipart: one part "file" (or "file[]") per image, and a field "type" (5 avatar,
        // 7 order proofs, 9 after-sale photos; may be empty).
        s.on("rennono-life-product/bannerImg/uploadFile", c -> {
            List<String> urls = new ArrayList<>();
            for (StubServer.Part p : c.files) {
                if (!p.name.equals("file") && !p.name.equals("file[]")) continue;
                String name = c.state.newId() + extension(p.filename);
                c.state.addFile(name, p.contentType != null ? p.contentType : "application/octet-stream", p.bytes);
                urls.add(c.url("files/" + name));
            }
            if (urls.isEmpty()) throw fail("请选择要上传的文件");
            return urls;
        });
    }

    private static String extension(String filename) {
        int dot = filename.lastIndexOf('.');
        String ext = dot < 0 ? "" : filename.substring(dot).toLowerCase();
        return ext.matches("\\.[a-z0-9]{1,5}") ? ext : ".jpg";
    }
}
