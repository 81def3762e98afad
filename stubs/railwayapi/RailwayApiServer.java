/*
 * Stand-in for the railway web API, which can't be reached from here. It serves the six requests
 * that the app's enquiry screens send, on a free port of this machine, and answers each from the
 * data in railway.json beside it and the request's own values; the API key is ignored. Every answer
 * has HTTP status 200; its response_code is 200, or 404 alone where a train, station, class, quota
 * or date is unknown. Start it, then point AppConfig.BASE_URL at url().
 */
package railwayapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.MonthDay;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RailwayApiServer {

	static final String DATA = "stubs/railwayapi/railway.json";
	static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("d-M-yyyy");
	static final String[] DAY_CODES = { "MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN" };

	final JSONObject data;
	final HttpServer server;

	private RailwayApiServer() throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
	}

	public static RailwayApiServer start() throws IOException, JSONException {
		RailwayApiServer api = new RailwayApiServer();
		api.server.start();
		return api;
	}

	public String url() {
		return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	void handle(HttpExchange exchange) throws IOException {
		// "/fare/train/N/source/S/..." gives the request "fare" and the pairs train=N, source=S, ...
		List<String> parts = new ArrayList<>();
		for (String part : exchange.getRequestURI().getPath().split("/")) {
			if (!part.isEmpty()) {
				parts.add(part);
			}
		}
		Map<String, String> values = new HashMap<>();
		for (int i = 1; i + 1 < parts.size(); i += 2) {
			values.put(parts.get(i), parts.get(i + 1));
		}
		String body;
		try {
			body = answer(parts.isEmpty() ? "" : parts.get(0), values).put("response_code", 200).toString();
		} catch (JSONException | RuntimeException unknown) {
			// a missing key of the data, a date that does not parse or a value that is not there
			body = "{\"response_code\":404}";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	JSONObject answer(String request, Map<String, String> values) throws JSONException {
		switch (request) {
		case "between":
			return between(values.get("source"), values.get("dest"), values.get("date"));
		case "fare":
			return fare(values);
		case "pnr_status":
			return pnr(values.get("pnr"));
		case "check_seat":
			return seats(values);
		case "live":
			JSONObject train = train(values.get("train"));
			return run(train, LocalDate.parse(values.get("doj"), DateTimeFormatter.BASIC_ISO_DATE), train.getInt("delay"))
					.put("train_number", train.getString("number"));
		case "cancelled":
			return cancelled(LocalDate.parse(values.get("date"), DATE));
		}
		throw new JSONException("unknown request " + request);
	}

	JSONObject between(String from, String to, String date) throws JSONException {
		MonthDay.parse(date, DateTimeFormatter.ofPattern("d-M"));
		JSONObject fromStation = station(from), toStation = station(to);
		JSONArray found = new JSONArray();
		JSONArray trains = data.getJSONArray("trains");
		for (int i = 0; i < trains.length(); i++) {
			JSONObject train = trains.getJSONObject(i);
			JSONArray route = train.getJSONArray("route");
			int s = stop(route, from), d = stop(route, to);
			if (s < 0 || d <= s) {
				continue;
			}
			JSONArray days = new JSONArray();
			for (int day = 0; day < 7; day++) {
				days.put(new JSONObject().put("day-code", DAY_CODES[day])
						.put("runs", String.valueOf(train.getString("days").charAt(day))));
			}
			found.put(new JSONObject().put("no", found.length() + 1)
					.put("number", train.getString("number")).put("name", train.getString("name"))
					.put("from", fromStation).put("to", toStation)
					.put("src_departure_time", route.getJSONArray(s).getString(2))
					.put("dest_arrival_time", route.getJSONArray(d).getString(1)).put("days", days));
		}
		return new JSONObject().put("total", found.length()).put("train", found);
	}

	JSONObject fare(Map<String, String> values) throws JSONException {
		JSONObject train = train(values.get("train"));
		double km = km(train, values.get("source"), values.get("dest"));
		boolean child = Integer.parseInt(values.get("age")) < 12;
		String quota = values.get("quota");
		JSONObject quotaJson = new JSONObject().put("code", quota)
				.put("name", data.getJSONObject("quotas").getString(quota));
		LocalDate.parse(values.get("doj"), DATE);
		JSONArray fares = new JSONArray();
		JSONArray classes = train.getJSONArray("classes");
		for (int i = 0; i < classes.length(); i++) {
			JSONArray travelClass = data.getJSONObject("classes").getJSONArray(classes.getString(i));
			long fare = Math.round(travelClass.getDouble(1) * km * (child ? 0.5 : 1));
			fares.put(new JSONObject().put("code", classes.getString(i))
					.put("name", travelClass.getString(0)).put("fare", fare));
		}
		return new JSONObject().put("train", new JSONObject().put("number", train.getString("number"))
				.put("name", train.getString("name"))).put("from", station(values.get("source")))
				.put("to", station(values.get("dest"))).put("quota", quotaJson).put("fare", fares);
	}

	JSONObject pnr(String pnr) throws JSONException {
		JSONObject booking = null;
		JSONArray bookings = data.getJSONArray("bookings");
		for (int i = 0; i < bookings.length(); i++) {
			if (bookings.getJSONObject(i).getString("pnr").equals(pnr)) {
				booking = bookings.getJSONObject(i);
			}
		}
		JSONObject answer = new JSONObject();
		if (booking == null) {
			for (String key : new String[] { "train_num", "train_name", "doj", "class", "total_passengers", "chart_prepared" }) {
				answer.put(key, "");
			}
			for (String key : new String[] { "train_start_date", "from_station", "to_station", "boarding_point", "reservation_upto" }) {
				answer.put(key, new JSONObject());
			}
			return answer.put("passengers", new JSONArray());
		}
		JSONObject train = train(booking.getString("train"));
		LocalDate doj = LocalDate.parse(booking.getString("doj"), DATE);
		JSONArray passengers = new JSONArray();
		JSONArray booked = booking.getJSONArray("passengers");
		for (int i = 0; i < booked.length(); i++) {
			passengers.put(new JSONObject().put("no", i + 1)
					.put("booking_status", booked.getJSONArray(i).getString(0))
					.put("current_status", booked.getJSONArray(i).getString(1))
					.put("coach_position", booked.getJSONArray(i).getInt(2)));
		}
		return answer.put("train_num", train.getString("number")).put("train_name", train.getString("name"))
				.put("doj", booking.getString("doj"))
				.put("train_start_date", new JSONObject().put("day", doj.getDayOfMonth())
						.put("month", doj.getMonthValue()).put("year", doj.getYear()))
				.put("from_station", station(booking.getString("from")))
				.put("to_station", station(booking.getString("to")))
				.put("boarding_point", station(booking.getString("boarding")))
				.put("reservation_upto", station(booking.getString("upto")))
				.put("class", booking.getString("class")).put("total_passengers", booked.length())
				.put("chart_prepared", doj.isAfter(LocalDate.now()) ? "N" : "Y").put("passengers", passengers);
	}

	JSONObject seats(Map<String, String> values) throws JSONException {
		JSONObject train = train(values.get("train"));
		km(train, values.get("source"), values.get("dest"));
		String travelClass = values.get("class"), quota = values.get("quota");
		if (!train.getJSONArray("classes").toString().contains("\"" + travelClass + "\"")) {
			throw new JSONException(train.getString("number") + " has no class " + travelClass);
		}
		JSONArray classData = data.getJSONObject("classes").getJSONArray(travelClass);
		LocalDate date = LocalDate.parse(values.get("date"), DATE);
		JSONArray availability = new JSONArray();
		for (int i = 0; i < 6; i++) {
			LocalDate day = date.plusDays(i);
			String status = "NOT RUNNING";
			if (train.getString("days").charAt(day.getDayOfWeek().getValue() - 1) == 'Y') {
				int free = classData.getInt(2) - booked(train.getString("number"), travelClass, day);
				status = free > 0 ? "AVAILABLE " + free : "WL " + (1 - free);
			}
			availability.put(new JSONObject().put("date", DATE.format(day)).put("status", status));
		}
		return new JSONObject().put("train_number", train.getString("number"))
				.put("train_name", train.getString("name")).put("from", station(values.get("source")))
				.put("to", station(values.get("dest")))
				.put("quota", new JSONObject().put("quota_code", quota)
						.put("quota_name", data.getJSONObject("quotas").getString(quota)))
				.put("class", new JSONObject().put("class_code", travelClass)
						.put("class_name", classData.getString(0)))
				.put("availability", availability);
	}

	int booked(String train, String travelClass, LocalDate day) throws JSONException {
		int passengers = 0;
		JSONArray bookings = data.getJSONArray("bookings");
		for (int i = 0; i < bookings.length(); i++) {
			JSONObject booking = bookings.getJSONObject(i);
			if (booking.getString("train").equals(train) && booking.getString("class").equals(travelClass)
					&& LocalDate.parse(booking.getString("doj"), DATE).equals(day)) {
				passengers += booking.getJSONArray("passengers").length();
			}
		}
		return passengers;
	}

	JSONObject cancelled(LocalDate date) throws JSONException {
		JSONArray cancelled = data.getJSONArray("cancelled");
		for (int i = 0; i < cancelled.length(); i++) {
			if (LocalDate.parse(cancelled.getJSONObject(i).getString("date"), DATE).equals(date)) {
				JSONObject train = train(cancelled.getJSONObject(i).getString("train"));
				return run(train, date, null).put("train_number", train.getString("number"))
						.put("position", "Train " + train.getString("number") + " " + train.getString("name")
								+ " is cancelled on " + DATE.format(date));
			}
		}
		throw new JSONException("no train is cancelled on " + DATE.format(date));
	}

	/**
	 * The route of the train that starts on the date, with its actual times: the scheduled ones
	 * plus the delay, measured against the current time. A null delay is a cancelled run.
	 */
	JSONObject run(JSONObject train, LocalDate date, Integer delay) throws JSONException {
		LocalDateTime now = LocalDateTime.now();
		String position = "Train has not started yet";
		JSONArray route = train.getJSONArray("route");
		JSONArray rows = new JSONArray();
		for (int i = 0; i < route.length(); i++) {
			JSONArray stop = route.getJSONArray(i);
			LocalDate day = date.plusDays(stop.getInt(4));
			LocalDateTime arrival = actual(day, stop.getString(1), delay);
			LocalDateTime departure = actual(day, stop.getString(2), delay);
			String name = data.getJSONObject("stations").getString(stop.getString(0));
			String status = delay == null ? "Cancelled" : "Yet to arrive";
			if (departure != null && !now.isBefore(departure)) {
				status = "Departed";
				position = "Train departed from " + name + " at " + time(departure) + ", " + delay + " min late";
			} else if (arrival != null && !now.isBefore(arrival)) {
				status = "Arrived";
				position = (departure == null ? "Train has reached " : "Train has arrived at ") + name;
			}
			rows.put(new JSONObject().put("station", stop.getString(0))
					.put("scharr", stop.getString(1).isEmpty() ? "--" : stop.getString(1))
					.put("schdep", stop.getString(2).isEmpty() ? "--" : stop.getString(2))
					.put("actarr", time(arrival)).put("actdep", time(departure))
					.put("scharr_date", DATE.format(day)).put("status", status));
		}
		return new JSONObject().put("position", position).put("route", rows);
	}

	static LocalDateTime actual(LocalDate day, String scheduled, Integer delay) {
		if (scheduled.isEmpty() || delay == null) {
			return null;
		}
		return LocalDateTime.of(day, LocalTime.parse(scheduled)).plusMinutes(delay);
	}

	static String time(LocalDateTime time) {
		return time == null ? "--" : time.toLocalTime().toString();
	}

	JSONObject train(String number) throws JSONException {
		JSONArray trains = data.getJSONArray("trains");
		for (int i = 0; i < trains.length(); i++) {
			if (trains.getJSONObject(i).getString("number").equals(number)) {
				return trains.getJSONObject(i);
			}
		}
		throw new JSONException("unknown train " + number);
	}

	JSONObject station(String code) throws JSONException {
		return new JSONObject().put("code", code).put("name", data.getJSONObject("stations").getString(code));
	}

	static int stop(JSONArray route, String code) throws JSONException {
		for (int i = 0; i < route.length(); i++) {
			if (route.getJSONArray(i).getString(0).equals(code)) {
				return i;
			}
		}
		return -1;
	}

	/** The km from one stop of the train to a later one. */
	static double km(JSONObject train, String from, String to) throws JSONException {
		JSONArray route = train.getJSONArray("route");
		int s = stop(route, from), d = stop(route, to);
		if (s < 0 || d <= s) {
			throw new JSONException(train.getString("number") + " does not run from " + from + " to " + to);
		}
		return route.getJSONArray(d).getDouble(3) - route.getJSONArray(s).getDouble(3);
	}
}
