package com.fenvoza.framework.orm;

import java.util.ArrayList;

/**
 * Stand-in for the host CMS: the DAOs that a query gives.
 */
public class DAOSet<T> extends ArrayList<T> {
}
