package com.rennono.user.activity

/*
 * GiftPacksOrderDetailsV2Activity names its helpers by these names; the classes stand in the
 * files beside it under the names after the '='.
 */

typealias CheckScanCodeObserver = GiftPacksOrderDetailsCheckScanObserver

/**
 * OrderDetailObserver and PostSubscriber are two names for the same class.
 */
typealias OrderDetailObserver = GiftPacksOrderDetailsPostObserver

/**
 * internal keeps this name inside the module.
 */
internal typealias DeleteConfirmListener = DeleteOnClickListener

typealias ProtocolClickableSpan = ProtocolSpan

typealias PostSubscriber = GiftPacksOrderDetailsPostObserver
