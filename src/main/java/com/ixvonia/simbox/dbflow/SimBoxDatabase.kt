package com.ixvonia.simbox.dbflow

typealias SimBoxDatabase = com.ixvonia.simbox.dbflow.prepackaged.GlocalMeAppDatabase
