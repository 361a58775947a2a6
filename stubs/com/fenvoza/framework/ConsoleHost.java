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
import java.io.File;
import java.io.InputStream;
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
		InputStream plugin = ConsoleHost.class.getResourceAsStream("/dbgather.sql");
		String sql = new String(Files.readAllBytes(Paths.get("stubs/host.sql")), "UTF-8")
				+ new Scanner(plugin, "UTF-8").useDelimiter("\\A").next();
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
		User.setCurrent(user);
		Map<String, Class<?>> facades = new HashMap<String, Class<?>>();
		Path root = Paths.get(ConsoleHost.class.getClassLoader().getResource(DBGatherPlugin.ID.replace('.', '/')).toURI());
		for (Path p : (Iterable<Path>) Files.walk(root)::iterator) {
			String name = root.relativize(p).toString();
			if (name.endsWith(".class")) {
				Class<?> c = Class.forName(DBGatherPlugin.ID + "." + name.substring(0, name.length() - 6).replace(File.separatorChar, '.'));
				if (c.getAnnotation(Alias.class) != null) {
					facades.put(c.getAnnotation(Alias.class).value(), c);
				}
			}
		}
		System.out.println("Plug-in " + DBGatherPlugin.ID + " started; user " + User.getUserName() + ", site "
				+ user.getSiteID() + ". Type FromDB.<method> Name=Value ..., DBGather.list or DBGather.execute <id>.");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			String[] words = line.trim().split("\\s+");
			try {
				if (words[0].length() == 0) {
					continue;
				} else if (words[0].startsWith("DBGather.")) {
					User.setCurrent(null);// the scheduler runs with no user
					if ("DBGather.list".equals(words[0])) {
						System.out.println(new DBGatherTaskManager().getConfigEnableTasks());
					} else if ("DBGather.execute".equals(words[0]) && words.length > 1) {
						new DBGatherTaskManager().execute(words[1]);
						System.out.println("done");
					} else {
						System.out.println("Unknown command: " + line);
					}
				} else if (words[0].indexOf('.') > 0 && facades.containsKey(words[0].substring(0, words[0].indexOf('.')))) {
					call(facades.get(words[0].substring(0, words[0].indexOf('.'))), words);
				} else {
					System.out.println("Unknown command: " + line);
				}
			} catch (Exception e) {
				System.out.println("Failed: " + (e.getCause() == null ? e : e.getCause()));
			} finally {
				User.setCurrent(user);
			}
		}
	}

	private static void call(Class<?> facadeClass, String[] words) throws Exception {
		String methodName = words[0].substring(words[0].indexOf('.') + 1);
		UIFacade facade = (UIFacade) facadeClass.getDeclaredConstructor().newInstance();
		for (int i = 1; i < words.length; i++) {
			String name = words[i].substring(0, Math.max(words[i].indexOf('='), 0));
			String value = words[i].substring(name.length() + 1);
			if ("DataTable".equals(name)) {
				DataTable dt = new DataTable();
				dt.insertColumn("Code");
				dt.insertColumn("Mapping");
				for (String pair : value.split(",")) {
					dt.insertRow(pair.split(":", 2));
				}
				facade.Request.put(name, dt);
			} else {
				facade.Request.put(name, value);
			}
		}
		for (Method m : facadeClass.getMethods()) {
			if (m.getName().equals(methodName) && m.getDeclaringClass() == facadeClass) {
				Object[] params = new Object[m.getParameterCount()];
				for (int i = 0; i < params.length; i++) {
					Class<?> type = m.getParameterTypes()[i];
					params[i] = type == TreeAction.class ? new TreeAction()
							: new DataGridAction(facade.$L("PageSize") == 0 ? 20 : (int) facade.$L("PageSize"), (int) facade.$L("PageIndex"));
				}
				m.invoke(facade, params);
				System.out.println(facade.Response);
				for (Object p : params) {
					System.out.println(p instanceof TreeAction ? ((TreeAction) p).getDataSource() : ((DataGridAction) p).getDataSource());
				}
				LongTimeTask task = LongTimeTask.getInstanceByType("DBGather" + facade.$L("ID"));
				if ("execute".equals(methodName) && task != null) {
					task.join();
					System.out.println("percent " + task.getPercent() + ", " + task.getCurrentInfo() + ", errors " + task.getErrors());
				}
				return;
			}
		}
		System.out.println("Unknown method: " + words[0]);
	}
}
