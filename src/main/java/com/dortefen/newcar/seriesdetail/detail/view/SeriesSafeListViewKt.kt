package com.dortefen.newcar.seriesdetail.detail.view
