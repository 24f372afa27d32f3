package service

/** The shop's REST API. */
interface ApiService
