// Stand-in for a FastDFS server: tracker and storage on 127.0.0.1:22122, just the commands this
// library sends. Keeps files under the folder given (default /tmp/fdfs).
import java.io.*;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.Arrays;
import java.util.UUID;

public class FdfsServer {

	static final String GROUP = "group1";
	static final int PORT = 22122;
	static Path root;

	public static void main(String[] args) throws Exception {
		root = Paths.get(args.length > 0 ? args[0] : "/tmp/fdfs");
		ServerSocket server = new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
		while (true) {
			Socket s = server.accept();
			new Thread(() -> serve(s)).start();
		}
	}

	static void serve(Socket s) {
		try (Socket c = s) {
			DataInputStream in = new DataInputStream(new BufferedInputStream(c.getInputStream()));
			OutputStream out = c.getOutputStream();
			while (true) {
				byte[] body = new byte[(int) in.readLong()];
				byte cmd = in.readByte();
				in.readByte();
				in.readFully(body);
				ByteBuffer b = ByteBuffer.wrap(body);
				if (cmd == 82) { // quit
					return;
				} else if (cmd == 101 || cmd == 103) { // query store / update server
					b = ByteBuffer.allocate(cmd == 101 ? 40 : 39);
					b.put(pad(GROUP, 16)).put(pad("127.0.0.1", 15)).putLong(PORT);
					reply(out, 0, b.array());
				} else if (cmd == 11) { // upload: path index, size, ext, content
					// Unlike FastDFS storage, this ignores the store path index in the first byte
					// and names files randomly rather than in FastDFS's encoded form.
					String ext = text(body, 9, 6);
					String name = "M00/00/00/" + UUID.randomUUID().toString().replace("-", "")
							+ (ext.isEmpty() ? "" : "." + ext);
					Path p = file(GROUP, name);
					Files.createDirectories(p.getParent());
					Files.write(p, Arrays.copyOfRange(body, 15, body.length));
					reply(out, 0, (new String(pad(GROUP, 16), StandardCharsets.UTF_8) + name).getBytes(StandardCharsets.UTF_8));
				} else if (cmd == 13) { // set metadata: name length, meta length, flag, group, name, meta
					// The overwrite-or-merge flag is ignored and metadata is always replaced,
					// whereas FastDFS merges when asked.
					int nameLen = (int) b.getLong(), metaLen = (int) b.getLong();
					Path p = file(text(body, 17, 16), text(body, 33, nameLen));
					Files.write(Paths.get(p + "-m"), Arrays.copyOfRange(body, 33 + nameLen, 33 + nameLen + metaLen));
					reply(out, 0, new byte[0]);
				} else if (cmd == 12) { // delete: group, name
					Path p = file(text(body, 0, 16), text(body, 16, body.length - 16));
					boolean found = Files.deleteIfExists(p);
					Files.deleteIfExists(Paths.get(p + "-m"));
					reply(out, found ? 0 : 2, new byte[0]);
				}
			}
		} catch (EOFException e) {
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	static Path file(String group, String name) {
		return root.resolve(group).resolve(name);
	}

	static byte[] pad(String s, int len) {
		return Arrays.copyOf(s.getBytes(StandardCharsets.UTF_8), len);
	}

	static String text(byte[] body, int off, int len) {
		return new String(body, off, len, StandardCharsets.UTF_8).trim();
	}

	static void reply(OutputStream out, int status, byte[] body) throws IOException {
		ByteBuffer b = ByteBuffer.allocate(10 + body.length);
		b.putLong(body.length).put((byte) 100).put((byte) status).put(body);
		out.write(b.array());
		out.flush();
	}
}
