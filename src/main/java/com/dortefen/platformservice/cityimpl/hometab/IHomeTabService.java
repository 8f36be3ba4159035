package com.dortefen.platformservice.cityimpl.hometab;

/**
 * The home tab part of IAppCityService.
 */
public interface IHomeTabService {
}
