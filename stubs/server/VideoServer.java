package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 替身（stub）：应用的视频服务。在 127.0.0.1 上服务一个文件夹，视频 id 的文件是 “id.mp4”。
 * GET /resolve?id=ID 返回该文件的地址（没有该文件时 404），GET /files/NAME 返回文件内容。
 * 启动：java stubs/server/VideoServer.java [端口，默认 8080] [文件夹，默认当前目录]
 */
public class VideoServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, new File(args.length > 1 ? args[1] : "."));
        System.out.println("video server on http://127.0.0.1:" + server.getAddress().getPort());
    }

    public static HttpServer start(int port, File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/resolve", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String id = query == null || !query.startsWith("id=") ? "" : URLDecoder.decode(query.substring(3), StandardCharsets.UTF_8);
            File file = file(folder, id + ".mp4");
            send(exchange, file == null ? null : (base + "/files/" + file.getName()).getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/files/", exchange -> {
            File file = file(folder, exchange.getRequestURI().getPath().substring("/files/".length()));
            send(exchange, file == null ? null : Files.readAllBytes(file.toPath()));
        });
        server.start();
        return server;
    }

    /**
     * 只认文件夹里直接存在的文件
     */
    static File file(File folder, String name) {
        File file = new File(folder, name);
        return name.contains("/") || name.contains("\\") || !file.isFile() ? null : file;
    }

    static void send(HttpExchange exchange, byte[] body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
