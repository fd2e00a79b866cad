package com.velsanix.pro.model.nfc;

import com.velsanix.pro.model.manager.ManagerLocationData;

/**
 * A location, area or equipment entry a tag can be written for: the same id/name item as
 * ManagerLocationData. Screens add a placeholder entry with id -999.
 */
public class NFCLocationModel extends ManagerLocationData {
}
