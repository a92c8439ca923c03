package com.norvalia.BeansLib;

/**
 * Element type named by the TopupListCallback implementations of TopupList and TopupReceiveList.
 * No caller reads or writes a member of it yet.
 */
public class TopupBean {
}
