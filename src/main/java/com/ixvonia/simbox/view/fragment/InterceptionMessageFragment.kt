package com.ixvonia.simbox.view.fragment

/**
 * Argument keys; private, so other files may reuse the names.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
