/*
 * Small working replacement for the task server of the recipe app (the real one can't be had).
 * JDK only. Start it from the project's folder:  java stubs/server/TaskServer.java [port]
 * (8080 by default, on localhost). Its tasks come from tasks.txt beside this file; the steps handed
 * to each user and their points are kept in memory.
 *
 *   POST getTaskData  (user_id)             -> {"status":"success","message":..,"content":[{name,
 *                                               impressions, installs, videos, isComplete}]}
 *   POST task         (user_id, type, name) -> the user's next step of that task: its impressions,
 *                                               then installs, then videos, then "complete";
 *                                               one point a step handed.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class TaskServer {

    /** name -> {name, impressions, installs, videos, impression seconds, clickOn} */
    private final Map<String, String[]> tasks = new LinkedHashMap<>();
    /** user id + "\n" + task name -> steps handed */
    private final Map<String, Integer> handed = new HashMap<>();
    private final Map<String, Integer> points = new HashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port, Paths.get("stubs/server/tasks.txt"));
        System.out.println("Task server on http://localhost:" + port + "/");
    }

    /** Port 0 takes a free one: see getAddress() of the answer. */
    public static HttpServer start(int port, Path data) throws IOException {
        TaskServer taskServer = new TaskServer();
        for (String line : Files.readAllLines(data)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                String[] fields = line.split("\\s*,\\s*");
                taskServer.tasks.put(fields[0].trim(), fields);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/getTaskData", exchange -> reply(exchange, taskServer.taskData(form(exchange))));
        server.createContext("/task", exchange -> reply(exchange, taskServer.task(form(exchange))));
        server.start();
        return server;
    }

    private static int count(String[] task, int field) {
        return Integer.parseInt(task[field]);
    }

    private static int steps(String[] task) {
        return count(task, 1) + count(task, 2) + count(task, 3);
    }

    private synchronized String taskData(Map<String, String> form) {
        StringBuilder content = new StringBuilder();
        for (String[] task : tasks.values()) {
            int done = handed.getOrDefault(form.get("user_id") + "\n" + task[0], 0);
            content.append(content.length() == 0 ? "" : ",")
                    .append("{\"name\":").append(quote(task[0]))
                    .append(",\"impressions\":").append(quote(task[1]))
                    .append(",\"installs\":").append(quote(task[2]))
                    .append(",\"videos\":").append(quote(task[3]))
                    .append(",\"isComplete\":").append(quote(done >= steps(task) ? "1" : "0")).append('}');
        }
        return "{\"status\":\"success\",\"message\":" + quote(tasks.size() + " tasks") + ",\"content\":[" + content + "]}";
    }

    private synchronized String task(Map<String, String> form) {
        String user = form.get("user_id"), name = form.get("name");
        String[] task = tasks.get(name);
        String type, message, seconds = "0", clickOn = "full";
        if (task == null) {
            type = "complete";
            message = "There is no task named " + name;
        } else {
            int step = handed.getOrDefault(user + "\n" + name, 0);
            seconds = task[4];
            clickOn = task[5];
            if (step < count(task, 1)) {
                type = "impression";
                message = "Stay on this recipe for " + seconds + " seconds";
            } else if (step < count(task, 1) + count(task, 2)) {
                type = "install";
                message = "Open an ad and install the app it shows";
            } else if (step < steps(task)) {
                type = "video";
                message = "Watch a video to the end";
            } else {
                type = "complete";
                message = name + " is complete";
            }
            if (!type.equals("complete")) {
                handed.put(user + "\n" + name, step + 1);
                points.merge(user, 1, Integer::sum);
                message = "Step " + (step + 1) + " of " + steps(task) + ": " + message;
            }
        }
        return "{\"message\":" + quote(message) + ",\"balance\":" + quote(String.valueOf(points.getOrDefault(user, 0)))
                + ",\"task\":" + quote(type) + ",\"impression_time\":" + quote(seconds) + ",\"clickOn\":" + quote(clickOn) + "}";
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }

    private static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(bytes);
        }
    }
}
