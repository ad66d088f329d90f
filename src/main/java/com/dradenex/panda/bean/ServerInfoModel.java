package com.dradenex.panda.bean;

/**
 * Server (realm) info carried by RolenameResponse.
 */
public class ServerInfoModel {
}
