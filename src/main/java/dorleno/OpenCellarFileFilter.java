package dorleno;

public class OpenCellarFileFilter
{
}
