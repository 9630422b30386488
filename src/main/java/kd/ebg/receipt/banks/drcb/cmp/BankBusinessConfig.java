/*
 * The property config of the DRCB_CMP bank version, returned by
 * DRCBCMPMetaDataImpl.getPropertyConfig. This version adds no property of its own to the host's
 * BankPropertyConfig.
 */
package kd.ebg.receipt.banks.drcb.cmp;

import kd.ebg.receipt.common.framework.properties.BankPropertyConfig;

public class BankBusinessConfig extends BankPropertyConfig {
}
