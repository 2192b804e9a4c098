package com.ixvonia.simbox.dbflow.models

typealias DfDatabase = com.ixvonia.simbox.dbflow.prepackaged.GlocalMeAppDatabase
