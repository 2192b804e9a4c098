package com.ixvonia.simbox.events

/** Posted by LinphoneService once its core is running. */
class LinphoneServiceReady
