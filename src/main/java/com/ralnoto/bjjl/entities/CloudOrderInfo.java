package com.ralnoto.bjjl.entities;

import java.io.Serializable;

/**
 * An order of the cloud service whose refund the user asks for.
 */
public class CloudOrderInfo implements Serializable {
}
