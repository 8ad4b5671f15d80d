package com.fenvalin.bean;

/**
 * Result type of the group level request; no member of it is read.
 */
public class GroupLevel {

}
