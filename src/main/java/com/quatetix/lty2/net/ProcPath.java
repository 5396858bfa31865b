package com.quatetix.lty2.net;

/**
 * The address of a process on the game's network: domain, scene and process, plus the game ID
 * that a packet is meant for.
 */
public class ProcPath {
	public int domainID;
	public int sceneID;
	public int procID;
	public short gameID;

	public void setGameID(short pGameID) {
		gameID = pGameID;
	}
}
