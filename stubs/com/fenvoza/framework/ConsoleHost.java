package com.fenvoza.framework;

import com.fenvoza.dbgather.DBGatherPlugin;
import com.fenvoza.dbgather.DBGatherTaskManager;
import com.fenvoza.framework.annotation.Alias;
import com.fenvoza.framework.data.DBConnPoolManager;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.Q;
import com.fenvoza.framework.ui.control.DataGridAction;
import com.fenvoza.framework.ui.control.LongTimeTask;
import com.fenvoza.framework.ui.control.TreeAction;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * Stand-in for the host CMS: loads the plug-in and runs its facade actions and its scheduled task
 * from commands typed on standard input, one a line.
 */
public class ConsoleHost {
	/**
	 * Creates the host's tables (stubs/host.sql) and the plug-in's (dbgather.sql) when they are
	 * missing.
	 */
	public static void createTables() throws Exception {
		String sql = new String(Files.readAllBytes(Paths.get("stubs/host.sql")), "UTF-8")
				+ new Scanner(ConsoleHost.class.getResourceAsStream("/dbgather.sql"), "UTF-8").useDelimiter("\\A").next();
		for (String statement : sql.split(";")) {
			if (statement.trim().length() > 0) {
				new Q(statement).executeNoQuery();
			}
		}
	}

	public static void main(String[] args) throws Exception {
		createTables();
		new DBGatherPlugin().start();
		User user = new User(DBConnPoolManager.getSetting("Console.UserName"),
				Long.parseLong(DBConnPoolManager.getSetting("Console.SiteID")));
		// the facades of the plug-in's package, by their aliases
		Map<String, Class<?>> facades = new HashMap<String, Class<?>>();
		Path root = Paths.get(ConsoleHost.class.getResource("/" + DBGatherPlugin.ID.replace('.', '/')).toURI());
		for (Path p : (Iterable<Path>) Files.walk(root)::iterator) {
			String name = DBGatherPlugin.ID + "." + root.relativize(p).toString().replace('/', '.');
			Class<?> c = name.endsWith(".class") ? Class.forName(name.replace(".class", "")) : null;
			if (c != null && c.getAnnotation(Alias.class) != null) {
				facades.put(c.getAnnotation(Alias.class).value(), c);
			}
		}
		System.out.println(DBGatherPlugin.ID + " started");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			String[] words = line.trim().split("\\s+");
			User.setCurrent(words[0].startsWith("DBGather.") ? null : user);// the scheduler runs with no user
			Class<?> facade = facades.get(words[0].replaceAll("\\..*", ""));
			try {
				if ("DBGather.list".equals(words[0])) {
					System.out.println(new DBGatherTaskManager().getConfigEnableTasks());
				} else if ("DBGather.execute".equals(words[0]) && words.length == 2) {
					new DBGatherTaskManager().execute(words[1]);
				} else if (facade == null || !call(facade, words)) {
					System.out.println("Unknown command: " + line);
				}
			} catch (Exception e) {
				System.out.println("Failed: " + (e.getCause() == null ? e : e.getCause()));
			}
		}
	}

	/**
	 * Calls the facade's method with the Name=Value pairs as its Request, and prints its Response
	 * and bound rows; false when it has no such method.
	 */
	private static boolean call(Class<?> facadeClass, String[] words) throws Exception {
		UIFacade facade = (UIFacade) facadeClass.getDeclaredConstructor().newInstance();
		for (int i = 1; i < words.length; i++) {
			String[] pair = words[i].split("=", 2);
			if (!"DataTable".equals(pair[0])) {
				facade.Request.put(pair[0], pair[1]);
				continue;
			}
			DataTable dt = new DataTable();
			dt.insertColumn("Code");
			dt.insertColumn("Mapping");
			for (String mapping : pair[1].split(",")) {
				dt.insertRow(mapping.split(":", 2));
			}
			facade.Request.put(pair[0], dt);
		}
		for (Method m : facadeClass.getDeclaredMethods()) {
			if (m.getName().equals(words[0].substring(words[0].indexOf('.') + 1))) {
				Object action = m.getParameterCount() == 0 ? null : m.getParameterTypes()[0] == TreeAction.class ? new TreeAction()
						: new DataGridAction(facade.$L("PageSize") == 0 ? 20 : (int) facade.$L("PageSize"), (int) facade.$L("PageIndex"));
				m.invoke(facade, action == null ? new Object[0] : new Object[] { action });
				System.out.println(facade.Response);
				if (action != null) {
					System.out.println(action instanceof TreeAction ? ((TreeAction) action).getDataSource() : ((DataGridAction) action).getDataSource());
				}
				LongTimeTask task = LongTimeTask.getInstanceByType("DBGather" + facade.$L("ID"));
				if ("execute".equals(m.getName()) && task != null) {
					task.join();
					System.out.println("percent " + task.getPercent() + ", " + task.getCurrentInfo() + ", errors " + task.getErrors());
				}
				return true;
			}
		}
		return false;
	}
}
